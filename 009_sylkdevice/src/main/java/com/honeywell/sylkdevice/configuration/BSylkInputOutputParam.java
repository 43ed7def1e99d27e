package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.INotificationHandler;
import com.honeywell.sylkdevice.enums.BTenantReadWriteParamPermissionsEnum;
import com.honeywell.sylkdevice.util.SylkConstants;
import com.honeywell.sylkdevice.util.SylkDeviceLogger;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.math.BigDecimal;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The class handles the common properties of the Parameters of Type Input Output.
 * 
 */
public abstract class BSylkInputOutputParam extends BSylkParam
{
    //region Static Initializers and variables
    public static final Property enableFD = newProperty(1, false, BFacets.make(BFacets.make(fromXorChars(toXorChars("")), SylkConstants.YES_TEXT), BFacets.make(fromXorChars(toXorChars("")), SylkConstants.NO_TEXT)));
    public static final Property writeFlag = newProperty(7, false, null);
    public static final Property in = newProperty(8, new BStatusNumeric(Double.NaN, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(fromXorChars(toXorChars("")), BDouble.make(0.0)), BFacets.make(fromXorChars(toXorChars("")), BDouble.make(9999.0)))));
    public static final Property OUT = newProperty(9, new BStatusNumeric(Double.NaN, BStatus.nullStatus), BFacets.make(BFacets.make(BFacets.make(fromXorChars(toXorChars("")), BDouble.make(0.0)), BFacets.make(fromXorChars(toXorChars("")), BDouble.make(9999.0)))));
    public static final Type TYPE = Sys.loadType(BSylkInputOutputParam.class);
    
    private int retryCountRemaining = 0;
    
    // endregion

    // region Constructors
    public BSylkInputOutputParam() {}

    // endregion

    // region Properties

    public boolean getEnableFD() {
        return getBoolean(enableFD);
    }

    public void setEnableFD(boolean newValue) {
        setBoolean(enableFD, newValue, null);
    }
    
    public boolean getWriteFlag() {
        return getBoolean(writeFlag);
    }
    
    public void setWriteFlag(boolean newValue) {
        setBoolean(writeFlag, newValue, null);
    }

    //Input: Set point
    public BStatusNumeric getIn() {
        return (BStatusNumeric)get(in);
    }
    public void setIn(BStatusNumeric v) {
        set(in, v, null); 
    }
    
    //OUT process variable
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

    //region Fox
    public void changed(Property p, Context context) {

        if(Sys.isStation() && !(context instanceof PollFromWallModuleContext) && p != BSylkInputOutputParam.writeFlag)
        {
            if(!Sys.atSteadyState()) {
                return;
            }
            
            if (p != BSylkInputOutputParam.in && p != BSylkInputOutputParam.OUT){
                super.changed(p, context);
            }

            if(p.equals(BSylkInputOutputParam.in))
            {
                getOUT().setValue(getIn().getValue());
                getOUT().setStatus(getIn().getStatus());
                
                BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
        
                if(sylkContainer == null)
                    return;

                BSylkDevice sylkDevice = SylkUtil.getSylkDeviceFromSylkParam(this, sylkContainer);
                if(sylkDevice == null)
                    return;

                //Check if Sylk device has valid configuration downloaded and is also online from sylk perspective
                //If sylk device is not configured with valid configuration file or the status is down, then skip sending sylk param value  
                if(!sylkDevice.getIsConfigurationDownloaded() || sylkDevice.getStatus().isDown())
                    return;

                //Send value to online device
                writeSylkParameterValueToOnlineSylkDevice(p);                    
            }

        }
    }

    protected boolean isSylkParamSetpointType(BSylkInputOutputParam sylkParam)
    {
        BLink[] IN_links = sylkParam.getLinks(BSylkInputOutputParam.in);
        
        return IN_links.length > 0;        
    } 
    
    @Override
    public void atSteadyState() throws Exception 
    {
        super.atSteadyState();

        BLink[] links = this.getChildren(BLink.class);
        for(int i = 0; i < links.length; i++)
        {
            // Set the non-critical flag on the linked slot.
            SylkUtil.setNonCriticalFlagToLinkedSlot(this, links[i]);
        }

    }
    
    @Override
    public void started() throws Exception 
    {
        super.started();

        setParamPermissions(BTenantReadWriteParamPermissionsEnum.make(getParamPermissions().getOrdinal()));
        
        BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
        
        if(sylkContainer == null)
            return;
        
        //Get the retry parameter count from the Sylk container
        retryCountRemaining = sylkContainer.getRetryCountToIgnoreInvalidReadSylkValues();
    }
    
    @Override
    public void added(Property p, Context context)
    {
        if(!Sys.isStation() || !this.isRunning())
            return;
        
        super.added( p, context );
        
        Type propertyType = p.getType();
        
        if ((propertyType != null) && (propertyType.is(BLink.TYPE))) 
        {
            BLink link = (BLink)this.get(p);
            SylkUtil.setNonCriticalFlagToLinkedSlot(this, link);
        }
    }
    
    @Override
    public void removed(Property p, BValue oldValue, Context context)
    {
        if(!Sys.isStation() || !this.isRunning())
            return;
        
        super.removed(p, oldValue, context);
        
        Type propertyType = p.getType();
        
        if ((propertyType != null) && (propertyType.is(BLink.TYPE))) 
        {
            BLink link = (BLink)oldValue;
            // Clear the non-critical flag from the link's target slot
            Slot targetSlot = this.getSlot(link.getTargetSlotName());
            this.setFlags(targetSlot, this.getFlags(targetSlot) & ~0x10000);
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
        sylkContainer.readSylkPVID(this, BSylkInputOutputParam.OUT,  hostPvid);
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
        if(property != BSylkInputOutputParam.OUT)
        {
            return;
        }

        BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);

        //Check if the sylk container from sylk device is accessible or not
        if(sylkContainer == null)
            return;

        BSylkDevice sylkDevice = SylkUtil.getSylkDeviceFromSylkParam(this, sylkContainer);

        if(sylkDevice == null)
            return;

        //Check if Sylk device has valid configuration downloaded and is also online from sylk perspective
        //If sylk device is not configured with valid configuration file or the status is down, then skip sending sylk param value  
        if(!sylkDevice.getIsConfigurationDownloaded() || sylkDevice.getStatus().isDown())
            return;
        
        //Check if the value returned is equal to max float flag value
        if(BigDecimal.valueOf(value).compareTo(BigDecimal.valueOf(3.4028234663852886E38)) == 0)
        {
            //Skip the invalid value while retries remain
            if(retryCountRemaining > 0)
            {
                //subtract retry count
                retryCountRemaining = retryCountRemaining - 1; 
                SylkDeviceLogger.getLogger().fine(this.getSlotPath() + decodedStrings[0] + value + decodedStrings[1] + retryCountRemaining);
                return;            
            }

            //Retry count has been reached set value to default
            value = Float.NaN;
        }
        else
        {
            //reset the retry count to max attempts for next cycle
            retryCountRemaining = sylkContainer.getRetryCountToIgnoreInvalidReadSylkValues();
        }
        
        //Don't process NaN or infinity after flag write
        if(matchesNaN(value) || matchesInfinite(value))
        {
            setWriteFlag(false);
            return;
        }
        
        if(getWriteFlag() && BigDecimal.valueOf(value).compareTo(BigDecimal.valueOf((float)getOUT().getValue())) != 0)
        {
            return;
        }
        
        setWriteFlag(false);
        this.set(BSylkInputOutputParam.OUT, new BStatusNumeric(value, BStatus.ok), getPollFromWallModuleContext());
        
        
    }
    
    // True when a write is pending and both the read value and OUT are NaN
    private boolean matchesNaN(float value)
    {
        return( (getWriteFlag() == true && Float.isNaN(value) && Float.isNaN((float)getOUT().getValue())) )
        ? true
        : false;
    }
    
    private boolean matchesInfinite(float value)
    {
        return( (getWriteFlag() == true && Float.isInfinite(value) && Float.isInfinite((float)getOUT().getValue())) )
        ? true
        : false;
    }

    @Override
    public void writeSylkParameterValueToOnlineSylkDevice()
    {
        //Send value to online device
        writeSylkParameterValueToOnlineSylkDevice(BSylkInputOutputParam.in);
    }
    
    protected void writeSylkParameterValueToOnlineSylkDevice(Property p)
    {
        if(p != BSylkInputOutputParam.in) //this is the only value that should write to the sylk device for the input output param
        {
            return;
        }
        
        BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);

        if(sylkContainer == null)
            return;
        
        BSylkDevice sylkDevice = SylkUtil.getSylkDeviceFromSylkParam(this, sylkContainer);

        //If the sylk device is null or not assigned then it is invalid to proceed further
        if(SylkUtil.isSylkDeviceNullOrNotAssigned(sylkDevice))
            return;
        
        int hostPVID = SylkUtil.getHostPVIDsForSlot(this, p);
        
        float valueToWrite = (float) getOUT().getValue();
        
        // Sending the supported max fault code to sylk network when the value is NaN, infinite or null.
        if(Float.isNaN(valueToWrite) || Float.isInfinite(valueToWrite) || getOUT().getStatus().isNull()){
            valueToWrite = Float.MAX_VALUE;
        }
        sylkContainer.writeSylkPVID(this, p, hostPVID, valueToWrite);
        setWriteFlag(true);
        
    }
    //endregion

    //region Private Fields and Methods

    private static final String[] decodedStrings = 
    {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
    };  

    /**
     * Masks a single-character string before decoding.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
        {
            chars[0] ^= 2;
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
                    key = 63;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    //endregion

    public boolean isConfiguredAsNetworkSetpoint()
    {
        return true;
    }

}
