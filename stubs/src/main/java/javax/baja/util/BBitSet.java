/* Stand-in of the host framework's BBitSet: an immutable set of bits; text form is the bits as a hex number. */
package javax.baja.util;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBitSet extends BSimple
{
  public static final BBitSet EMPTY = new BBitSet(0);
  public static final BBitSet DEFAULT = EMPTY;

  private final int bits;

  private BBitSet(int bits) { this.bits = bits; }

  public static BBitSet make(int bits) { return bits == 0 ? EMPTY : new BBitSet(bits); }

  public int getBits() { return bits; }
  public boolean isSet(int bit) { return (bits & (1 << bit)) != 0; }

  @Override
  public boolean equals(Object o) { return o instanceof BBitSet && ((BBitSet)o).bits == bits; }
  @Override
  public int hashCode() { return bits; }
  @Override
  public String toString() { return "0x" + Integer.toHexString(bits); }
  @Override
  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      String t = s.trim();
      return make(t.isEmpty() ? 0 : (int)Long.parseLong(t.startsWith("0x") ? t.substring(2) : t, 16));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("invalid bit set: " + s);
    }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBitSet.class);
}
