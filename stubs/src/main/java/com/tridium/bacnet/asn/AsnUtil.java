/* Stand-in of the host's BACnet ASN.1 helper: application-tagged booleans (tag 1), unsigned numbers (tag 2) and character strings (tag 7, UTF-8 set 0). */
package com.tridium.bacnet.asn;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;

public final class AsnUtil
{
  private AsnUtil() {}

  public static byte[] toAsnCharacterString(String s)
  {
    byte[] text = s.getBytes(StandardCharsets.UTF_8);
    int len = text.length + 1;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Only one length byte follows 0x75 here, so a length of 254 or more keeps just its low eight
    // bits, where standard BACnet encoding uses 0xFE and two length bytes.
    if (len < 5) out.write(0x70 | len);
    else { out.write(0x75); out.write(len); }
    out.write(0);
    out.write(text, 0, text.length);
    return out.toByteArray();
  }

  public static String fromAsnCharacterString(byte[] b)
  {
    if (b.length == 0 || (b[0] & 0xF8) != 0x70) throw new IllegalArgumentException("not a character string");
    int lenField = b[0] & 0x07;
    int start = lenField < 5 ? 1 : 2;
    int len = lenField < 5 ? lenField : b[1] & 0xFF;
    return new String(b, start + 1, len - 1, StandardCharsets.UTF_8);
  }

  public static byte[] toAsnBoolean(boolean v) { return new byte[]{(byte)(v ? 0x11 : 0x10)}; }

  public static byte[] toAsnUnsigned(BBacnetUnsigned v)
  {
    long n = v.getUnsigned();
    int len = n < 0x100 ? 1 : n < 0x10000 ? 2 : n < 0x1000000 ? 3 : 4;
    byte[] b = new byte[len + 1];
    b[0] = (byte)(0x20 | len);
    for (int i = 0; i < len; i++) b[len - i] = (byte)(n >> (8 * i));
    return b;
  }

  /** Decodes an application-tagged value of the given tag; the prototype tells the type wanted. */
  public static BValue fromAsn(int asnType, byte[] b, BValue prototype)
  {
    if (b.length == 0 || (b[0] & 0xF0) >> 4 != asnType) throw new IllegalArgumentException("not of tag " + asnType);
    switch (asnType)
    {
      case 1: return BBoolean.make((b[0] & 0x07) != 0);
      case 2:
        long n = 0;
        for (int i = 1; i <= (b[0] & 0x07); i++) n = (n << 8) | (b[i] & 0xFF);
        return BBacnetUnsigned.make(n);
      case 7: return BString.make(fromAsnCharacterString(b));
      default: throw new IllegalArgumentException("tag " + asnType);
    }
  }
}
