/* Stand-in of the host framework's BBacnetOctetString: an immutable string of bytes (a MAC address, for one); its text form may throw, as the host's does. */
package javax.baja.bacnet.datatypes;

import java.util.Arrays;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetOctetString extends BValue
{
  public static final BBacnetOctetString DEFAULT = new BBacnetOctetString(new byte[0]);

  private final byte[] bytes;

  private BBacnetOctetString(byte[] bytes) { this.bytes = bytes.clone(); }

  public static BBacnetOctetString make(byte[] bytes) { return new BBacnetOctetString(bytes); }

  public byte[] getBytes() { return bytes.clone(); }

  public String encodeToString() throws java.io.IOException { return ByteArrayUtil.toHexString(bytes); }
  public BObject decodeFromString(String s) { return make(ByteArrayUtil.hexStringToBytes(s)); }
  @Override
  public boolean equals(Object o) { return o instanceof BBacnetOctetString && Arrays.equals(((BBacnetOctetString)o).bytes, bytes); }
  @Override
  public int hashCode() { return Arrays.hashCode(bytes); }
  @Override
  public String toString() { return ByteArrayUtil.toHexString(bytes); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetOctetString.class);
}
