/* Stand-in of the host framework's BBacnetAddress: a BACnet address (type, network number, MAC bytes). */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetAddress extends BStruct
{
  public static final Property addressType = newProperty(0, 0, null);
  public int getAddressType() { return getInt(addressType); }
  public void setAddressType(int v) { setInt(addressType, v, null); }

  public static final Property networkNumber = newProperty(0, 0, null);
  public int getNetworkNumber() { return getInt(networkNumber); }
  public void setNetworkNumber(int v) { setInt(networkNumber, v, null); }

  public static final Property macAddress = newProperty(0, BBacnetOctetString.DEFAULT, null);
  public BBacnetOctetString getMacAddress() { return (BBacnetOctetString)get(macAddress); }
  public void setMacAddress(BBacnetOctetString v) { set(macAddress, v, null); }

  public static BBacnetAddress make(int type, int network, byte[] mac)
  {
    BBacnetAddress a = new BBacnetAddress();
    a.setAddressType(type);
    a.setNetworkNumber(network);
    a.setMacAddress(BBacnetOctetString.make(mac));
    return a;
  }

  public boolean isBroadcast() { return getNetworkNumber() == 0xFFFF || getMacAddress().getBytes().length == 0; }

  @Override
  public String toString() { return getNetworkNumber() + ":" + getMacAddress(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAddress.class);

  /** The global broadcast: network 0xFFFF, no MAC. */
  public static final BBacnetAddress GLOBAL_BROADCAST_ADDRESS = make(0, 0xFFFF, new byte[0]);
}
