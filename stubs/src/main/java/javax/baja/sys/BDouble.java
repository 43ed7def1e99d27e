/* Stand-in of the host framework's BDouble. */
package javax.baja.sys;

public final class BDouble extends BNumber
{
  public static final BDouble DEFAULT = new BDouble(0);
  public static final BDouble NaN = new BDouble(Double.NaN);
  private final double value;

  private BDouble(double v) { value = v; }

  public static BDouble make(double v) { return v == 0 ? DEFAULT : new BDouble(v); }

  @Override
  public double getDouble() { return value; }

  @Override
  public String toString() { return String.valueOf(value); }
  @Override
  public String toString(Context cx) { return toString(); }
  @Override
  public BObject decodeFromString(String s) { return make(Double.parseDouble(s.trim())); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDouble.class);
}
