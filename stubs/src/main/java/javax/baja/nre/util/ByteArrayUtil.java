/* Stand-in of the host framework's ByteArrayUtil: hex text of byte arrays, big-endian numbers in them. */
package javax.baja.nre.util;

public final class ByteArrayUtil
{
  private ByteArrayUtil() {}

  public static String toHexString(byte[] b)
  {
    StringBuilder s = new StringBuilder();
    for (byte x : b) s.append(String.format("%02x", x & 0xFF));
    return s.toString();
  }

  public static byte[] hexStringToBytes(String s)
  {
    String h = s.replaceAll("[^0-9A-Fa-f]", "");
    byte[] b = new byte[h.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  /** The unsigned 16-bit big-endian number at the offset. */
  public static int readShort(byte[] b, int offset) { return ((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF); }
}
