/* Stand-in of the host framework's BBoolean. */
package javax.baja.sys;

public final class BBoolean extends BSimple
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;

  private final boolean value;

  private BBoolean(boolean v) { value = v; }

  public static BBoolean make(boolean v) { return v ? TRUE : FALSE; }
  public static BBoolean make(String s) { return make(Boolean.parseBoolean(s.trim())); }

  public boolean getBoolean() { return value; }
  public int getOrdinal() { return value ? 1 : 0; }

  @Override
  public String toString() { return String.valueOf(value); }
  @Override
  public String toString(Context cx)
  {
    if (cx != null && cx.getFacets().get(value ? BFacets.TRUE_TEXT : BFacets.FALSE_TEXT) != null)
      return cx.getFacets().get(value ? BFacets.TRUE_TEXT : BFacets.FALSE_TEXT).toString();
    return toString();
  }
  @Override
  public BObject decodeFromString(String s) throws java.io.IOException
  {
    if (!s.trim().matches("(?i)true|false")) throw new java.io.IOException("not a boolean: " + s);
    return make(s);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoolean.class);
}
