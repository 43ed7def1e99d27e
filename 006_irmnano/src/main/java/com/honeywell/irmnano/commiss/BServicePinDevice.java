package com.honeywell.irmnano.commiss;

import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A controller known by its service pin or by a serial number entered by hand, waiting under the
 * IRM config to be added to the network. Its slot is named by the escaped serial number.
 */
@NiagaraType
public class BServicePinDevice extends BStruct
{
    public static final BServicePinDevice DEFAULT = new BServicePinDevice();

    public static final Property deviceName = newProperty(0, "", null);
    public String getDeviceName() { return getString(deviceName); }
    public void setDeviceName(String v) { setString(deviceName, v, null); }

    public static final Property modelName = newProperty(0, "", null);
    public String getModelName() { return getString(modelName); }
    public void setModelName(String v) { setString(modelName, v, null); }

    public static final Property serialNo = newProperty(0, "", null);
    public String getSerialNo() { return getString(serialNo); }
    public void setSerialNo(String v) { setString(serialNo, v, null); }

    /** -- The device instance the controller announced; -1 when entered by hand. */
    public static final Property deviceId = newProperty(0, -1, null);
    public int getDeviceId() { return getInt(deviceId); }
    public void setDeviceId(int v) { setInt(deviceId, v, null); }

    public static final Property address = newProperty(0, new BBacnetAddress(), null);
    public BBacnetAddress getAddress() { return (BBacnetAddress)get(address); }
    public void setAddress(BBacnetAddress v) { set(address, v, null); }

    /** -- 0 for a pressed service pin (ranked by getNextServicePin), another value for other sources. */
    public static final Property servicePinIdentifier = newProperty(0, 0, null);
    public int getServicePinIdentifier() { return getInt(servicePinIdentifier); }
    public void setServicePinIdentifier(int v) { setInt(servicePinIdentifier, v, null); }

    public static final Property vendorId = newProperty(0, 0, null);
    public int getVendorId() { return getInt(vendorId); }
    public void setVendorId(int v) { setInt(vendorId, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BServicePinDevice.class);
}
