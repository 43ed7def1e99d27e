/* Stand-in of the host framework's BLong. */
package javax.baja.sys;

public final class BLong extends BNumber
{
  public static final BLong DEFAULT = new BLong(0);
  private final long value;

  private BLong(long v) { value = v; }

  public static BLong make(long v) { return v == 0 ? DEFAULT : new BLong(v); }

  @Override
  public long getLong() { return value; }
  @Override
  public double getDouble() { return value; }

  @Override
  public String toString() { return String.valueOf(value); }
  @Override
  public String toString(Context cx) { return toString(); }
  @Override
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLong.class);
}
