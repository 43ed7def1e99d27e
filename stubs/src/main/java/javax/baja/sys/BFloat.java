/* Stand-in of the host framework's BFloat. */
package javax.baja.sys;

public final class BFloat extends BNumber
{
  public static final BFloat DEFAULT = new BFloat(0);
  private final float value;

  private BFloat(float v) { value = v; }

  public static BFloat make(float v) { return v == 0 ? DEFAULT : new BFloat(v); }

  @Override
  public float getFloat() { return value; }
  @Override
  public double getDouble() { return value; }

  @Override
  public String toString() { return String.valueOf(value); }
  /**
   * The context is ignored; the host applies its precision and units facets.
   */
  @Override
  public String toString(Context cx) { return toString(); }
  @Override
  public BObject decodeFromString(String s) { return make((float)Double.parseDouble(s.trim())); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFloat.class);
}
