/* Stand-in of the host framework's BBacnetDevice: a BACnet device under a BACnet network, with its address, config, largest APDU and character set. */
package javax.baja.bacnet;

import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.driver.BDevice;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Abstract BACnet device keeping its address, config extension, largest accepted APDU (480 by
 * default) and character set (UTF-8 by default); getObjectId reads the config's device object.
 */
public abstract class BBacnetDevice extends BDevice
{
  public static final Property address = newProperty(0, new BBacnetAddress(), null);
  public BBacnetAddress getAddress() { return (BBacnetAddress)get(address); }
  public void setAddress(BBacnetAddress v) { set(address, v, null); }

  public static final Property config = newProperty(0, new BBacnetConfigDeviceExt(), null);
  public BBacnetConfigDeviceExt getConfig() { return (BBacnetConfigDeviceExt)get(config); }

  public static final Property maxApduLengthAccepted = newProperty(0, 480, null);
  public int getMaxApduLengthAccepted() { return getInt(maxApduLengthAccepted); }

  public static final Property characterSet = newProperty(0, BCharacterSetEncoding.iso10646_UTF8, null);
  public BCharacterSetEncoding getCharacterSet() { return (BCharacterSetEncoding)get(characterSet); }

  public BBacnetObjectIdentifier getObjectId() { return getConfig().getDeviceObject().getObjectId(); }

  public static final Type TYPE = Sys.loadType(BBacnetDevice.class);
}
