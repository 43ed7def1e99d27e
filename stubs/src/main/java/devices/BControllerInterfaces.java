/*
 * Stand-in part of the simulated BACnet controller (devices.BBacnetController): the settings of
 * its local interfaces as the controller keeps them. It takes the IP settings that a you-are
 * carries after the MAC (interface and address type ordinals, address, subnet mask, gateway),
 * the time server and BLE port written to its proprietary properties (character strings), and the
 * WiFi settings of a set-local-interface command; it answers the reads of those properties and
 * the get-IP-configuration command with what it holds.
 */
package devices;

import com.tridium.bacnet.asn.AsnUtil;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BControllerInterfaces extends BComponent
{
  /** The proprietary properties: time server, BLE status, passcode, start and end (millis). */
  public static final int PROP_FIRST = 1000;

  public static final Property ipInterface = newProperty(0, 0, null);
  public static final Property ipAddressType = newProperty(0, 0, null);
  public static final Property ipAddress = newProperty(0, "", null);
  public static final Property subnetMask = newProperty(0, "", null);
  public static final Property defaultGateway = newProperty(0, "", null);
  public static final Property networkTimeServer = newProperty(0, "", null);
  public static final Property bleStatus = newProperty(0, "true", null);
  public static final Property blePasscode = newProperty(0, "00000000", null);
  public static final Property bleStartDate = newProperty(0, "0", null);
  public static final Property bleEndDate = newProperty(0, "0", null);
  public static final Property wifiSsid = newProperty(0, "", null);
  public static final Property wifiPassword = newProperty(0, "", null);
  public static final Property wifiSecurity = newProperty(0, 0, null);

  private static final Property[] PROPS = { networkTimeServer, bleStatus, blePasscode, bleStartDate, bleEndDate };

  /** The value of a proprietary property, or null when the id is not one of them. */
  public byte[] read(int propertyId)
  {
    int i = propertyId - PROP_FIRST;
    return i < 0 || i >= PROPS.length ? null : AsnUtil.toAsnCharacterString(getString(PROPS[i]));
  }

  /** Keeps a written proprietary property; false when the id is not a writable one. */
  public boolean write(int propertyId, byte[] value)
  {
    int i = propertyId - PROP_FIRST;
    if (i < 0 || i >= PROPS.length) return false;
    setString(PROPS[i], AsnUtil.fromAsnCharacterString(value), null);
    return true;
  }

  /** The IP settings a you-are carries after its auto-MAC flag. */
  public void takeIp(ByteBuffer b)
  {
    setInt(ipInterface, b.get() & 0xFF, null);
    setInt(ipAddressType, b.get() & 0xFF, null);
    setString(ipAddress, readString(b), null);
    setString(subnetMask, readString(b), null);
    setString(defaultGateway, readString(b), null);
  }

  /**
   * The answer (request status, data) of a protocol command (its code, data), or null when the
   * command is not one of these: get IP configuration (0x40), set local interface (0x41; only
   * the WiFi interface, type 6, is kept, another type is refused with status 1).
   */
  public byte[] answerCommand(byte[] request)
  {
    try
    {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
      ByteArrayOutputStream answer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(answer);
      int code = in.readUnsignedByte();
      if (code == 0x40)
      {
        out.writeByte(0);
        out.writeByte(getInt(ipInterface));
        out.writeByte(getInt(ipAddressType));
        for (Property p : new Property[]{ ipAddress, subnetMask, defaultGateway, networkTimeServer, wifiSsid, wifiPassword })
          out.writeUTF(getString(p));
        out.writeByte(getInt(wifiSecurity));
      }
      else if (code == 0x41)
      {
        int type = in.readUnsignedByte();
        in.readUnsignedByte();
        out.writeByte(type == 6 ? 0 : 1);
        if (type != 6) return answer.toByteArray();
        setInt(wifiSecurity, in.readUnsignedByte(), null);
        setString(wifiSsid, in.readUTF(), null);
        setString(wifiPassword, in.readUTF(), null);
      }
      else return null;
      return answer.toByteArray();
    }
    catch (IOException e)
    {
      throw new IllegalArgumentException("bad command " + e, e);
    }
  }

  static String readString(ByteBuffer b)
  {
    byte[] s = new byte[b.get() & 0xFF];
    b.get(s);
    return new String(s, StandardCharsets.UTF_8);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BControllerInterfaces.class);
}
