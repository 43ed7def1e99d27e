package com.honeywell.irmnano.commiss;

import com.tridium.bacnet.job.BDiscoveryDevice;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A discovered IRM controller with what the device manager shows beside the BACnet discovery:
 * its serial number, its service-pin rank and its device name.
 */
@NiagaraType
public class BDiscoveryDeviceEx extends BDiscoveryDevice
{
    public static final Property serialNo = newProperty(0, "", null);
    public String getSerialNo() { return getString(serialNo); }
    public void setSerialNo(String v) { setString(serialNo, v, null); }

    /** -- The order in which service pins were pressed, "1" first; empty when not ranked. */
    public static final Property servicePinRank = newProperty(0, "", null);
    public String getServicePinRank() { return getString(servicePinRank); }
    public void setServicePinRank(String v) { setString(servicePinRank, v, null); }

    public static final Property deviceName = newProperty(0, "", null);
    public String getDeviceName() { return getString(deviceName); }
    public void setDeviceName(String v) { setString(deviceName, v, null); }

    /** A copy of a discovered device with its serial number. */
    public static BDiscoveryDeviceEx make(BDiscoveryDevice dd, String serial)
    {
        BDiscoveryDeviceEx ex = new BDiscoveryDeviceEx();
        for (Property p : dd.getPropertiesArray())
        {
            ex.set(p.getName(), dd.get(p).newCopy());
        }
        ex.setSerialNo(serial);
        return ex;
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BDiscoveryDeviceEx.class);
}
