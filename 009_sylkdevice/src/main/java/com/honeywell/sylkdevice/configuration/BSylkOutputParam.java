package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.INotificationHandler;
import com.honeywell.sylkdevice.enums.BParamSendIntervalEnum;
import com.honeywell.sylkdevice.enums.BTenantReadWriteParamPermissionsEnum;
import com.honeywell.sylkdevice.util.SylkConstants;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.math.BigDecimal;

import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The class handles the common properties of the Parameters of Type Output.
 * 
 */
public abstract class BSylkOutputParam extends BSylkParam
{
    //region Static Initializers and variables
    public static final Property enableFD = newProperty(1, false, BFacets.make(BFacets.make(fromXorChars(toXorChars("")), SylkConstants.YES_TEXT), BFacets.make(fromXorChars(toXorChars("")), SylkConstants.NO_TEXT)));
    public static final Property OUT = newProperty(75, new BStatusNumeric(Double.NaN, BStatus.nullStatus),
            BFacets.make(
                    BFacets.make(
                            BFacets.make(BFacets.make(BFacets.make(fromXorChars(toXorChars("")), BDouble.make(0.0)), BFacets.make(fromXorChars(toXorChars("")), BDouble.make(9999.0)))),
                            BFacets.make(fromXorChars(toXorChars("")), BUnit.NULL)),
                    BFacets.make(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")))));
    public static final Type TYPE = Sys.loadType(BSylkOutputParam.class);

    // endregion

    // region Constructors
    public BSylkOutputParam() {}

    // endregion

    // region Properties

    public boolean getEnableFD() {
        return getBoolean(enableFD);
    }

    public void setEnableFD(boolean newValue) {
        setBoolean(enableFD, newValue, null);
    }

    //Output: Process Variable
    public BStatusNumeric getOUT() {
        return (BStatusNumeric)get(OUT);
    }
    public void setOUT(BStatusNumeric v) {
        set(OUT, v, null);
    }

    //endregion

    //region Type
    public Type getType() { return TYPE; }
    //endregion

    //region Overrides
    @Override
    public void started() throws Exception {
        super.started();
        
        setPollInterval(BParamSendIntervalEnum.sixty); 
        setParamPermissions(BTenantReadWriteParamPermissionsEnum.make(getParamPermissions().getOrdinal()));
    }

    @Override
    public void changed(Property p, Context context) {

        if(Sys.isStation() && !(context instanceof PollFromWallModuleContext) && p != BSylkOutputParam.OUT)
        {
            if(!Sys.atSteadyState()) {
                return;
            }
            super.changed(p, context);
        }

    }
    //endregion

    //region Read Write Sylk parameter value
    @Override
    public void readAndUpdateParameterValueFromOnlineSylkDevice()
    {
        BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);

        //Check if the sylk container from sylk device is accessible or not
        if(sylkContainer == null)
            return;

        //Get the host PVID and query the value from the physical sylk device using the PVID
        int hostPvid = SylkUtil.getHostPVIDsForSlot(this, OUT);
        sylkContainer.readSylkPVID(this, OUT,  hostPvid); 
    }
    
    @Override
    public void notify(INotificationHandler handler, Property property, BStatus status, String additionalInformation, float value){

        //Skip if the sylk device has been modified
        if(SylkUtil.isSylkDeviceModified(handler))
            return;

        updateStatus(status);

        setFaultCause(additionalInformation);

        if(status != BStatus.ok)
        {
            return;
        }

        //Handel Updates that are only targeted to this parameter 
        if(property != BSylkOutputParam.OUT)
        {
            return;
        }
        
        //If the value equals the max float error value, set it to NaN as the device returned an invalid value
        if(BigDecimal.valueOf(value).compareTo(BigDecimal.valueOf(3.4028234663852886E38)) == 0)
        {
            value = Float.NaN;            
        }

        this.set(OUT, new BStatusNumeric(value, BStatus.ok), getPollFromWallModuleContext());
        
    }

    @NiagaraRpc(permissions = "RWI", transports = {@Transport(type = TransportType.web), @Transport(type = TransportType.box)})
    public String getUnitsFromSylkOut(Context context)
    {
        return "";
    }
    //endregion

    //region Private Fields and Methods

    /**
     * Masks a single-character string before decoding.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
        {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    /**
     * Decodes the characters with a rolling five-value key.
     */
    private static String fromXorChars(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    //endregion

}
