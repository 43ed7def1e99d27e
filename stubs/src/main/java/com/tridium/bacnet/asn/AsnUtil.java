/* Stand-in of the host's BACnet ASN.1 helper: the application-tagged character string (tag 7, UTF-8 set 0). */
package com.tridium.bacnet.asn;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class AsnUtil
{
  private AsnUtil() {}

  public static byte[] toAsnCharacterString(String s)
  {
    byte[] text = s.getBytes(StandardCharsets.UTF_8);
    int len = text.length + 1;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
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
}
