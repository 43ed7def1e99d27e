/* Stand-in of the host framework's ByteBuffer: a growable buffer of bytes, written in big- or little-endian order. */
package javax.baja.nre.util;

import java.util.Arrays;

public class ByteBuffer
{
  private byte[] bytes;
  private int length;
  private boolean littleEndian;

  public ByteBuffer() { bytes = new byte[64]; }

  public ByteBuffer(byte[] b) { bytes = b.clone(); length = b.length; }

  public void setLittleEndian(boolean v) { littleEndian = v; }

  public int getLength() { return length; }

  public byte[] toByteArray() { return Arrays.copyOf(bytes, length); }

  public void write(int b)
  {
    if (length == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2 + 1);
    bytes[length++] = (byte)b;
  }

  public void write(byte[] b) { for (byte x : b) write(x); }

  public void writeShort(int v) { writeNumber(v, 2); }

  public void writeInt(int v) { writeNumber(v, 4); }

  private void writeNumber(long v, int size)
  {
    for (int i = 0; i < size; i++) write((int)(v >> (8 * (littleEndian ? i : size - 1 - i))));
  }
}
