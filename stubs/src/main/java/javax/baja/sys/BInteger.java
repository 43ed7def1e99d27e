/* Stand-in of the host framework's BInteger. */
package javax.baja.sys;

public final class BInteger extends BNumber
{
  public static final BInteger DEFAULT = new BInteger(0);
  private final int value;

  private BInteger(int v) { value = v; }

  public static BInteger make(int v) { return v == 0 ? DEFAULT : new BInteger(v); }

  public static BInteger make(String s) { return make(Integer.parseInt(s.trim())); }

  @Override
  public int getInt() { return value; }
  @Override
  public double getDouble() { return value; }

  @Override
  public String toString() { return String.valueOf(value); }
  /**
   * The context is ignored; the host formats with facets such as units.
   */
  @Override
  public String toString(Context cx) { return toString(); }
  @Override
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInteger.class);
}
