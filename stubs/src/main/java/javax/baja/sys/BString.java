/* Stand-in of the host framework's BString. */
package javax.baja.sys;

public final class BString extends BSimple
{
  public static final BString DEFAULT = new BString("");
  private final String value;

  private BString(String v) { value = v; }

  public static BString make(String v) { return v == null || v.isEmpty() ? DEFAULT : new BString(v); }

  public String getString() { return value; }

  @Override
  public boolean equals(Object o) { return o instanceof BString && ((BString)o).value.equals(value); }
  @Override
  public int hashCode() { return value.hashCode(); }
  @Override
  public String toString() { return value; }
  @Override
  public String toString(Context cx) { return value; }
  @Override
  public BObject decodeFromString(String s) { return make(s); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BString.class);
}
