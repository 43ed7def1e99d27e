/* Stand-in of the host framework's BBacnetUnsigned: a BACnet unsigned number (0..2^32-1). */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetUnsigned extends BSimple
{
  public static final BBacnetUnsigned DEFAULT = new BBacnetUnsigned(0);

  private final long value;

  private BBacnetUnsigned(long value) { this.value = value; }

  public static BBacnetUnsigned make(long value) { return new BBacnetUnsigned(value); }

  public long getUnsigned() { return value; }
  public int getInt() { return (int)value; }

  public String encodeToString() { return Long.toString(value); }
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }
  @Override
  public boolean equals(Object o) { return o instanceof BBacnetUnsigned && ((BBacnetUnsigned)o).value == value; }
  @Override
  public int hashCode() { return Long.hashCode(value); }
  @Override
  public String toString() { return Long.toString(value); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetUnsigned.class);
}
