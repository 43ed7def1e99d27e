/* Stand-in of the host framework's BBacnetDevice: a BACnet device under a BACnet network, with its address and config. */
package javax.baja.bacnet;

import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.driver.BDevice;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetDevice extends BDevice
{
  public static final Property address = newProperty(0, new BBacnetAddress(), null);
  public BBacnetAddress getAddress() { return (BBacnetAddress)get(address); }
  public void setAddress(BBacnetAddress v) { set(address, v, null); }

  public static final Property config = newProperty(0, new BBacnetConfigDeviceExt(), null);
  public BBacnetConfigDeviceExt getConfig() { return (BBacnetConfigDeviceExt)get(config); }

  public BBacnetObjectIdentifier getObjectId() { return getConfig().getDeviceObject().getObjectId(); }

  public static final Type TYPE = Sys.loadType(BBacnetDevice.class);
}
