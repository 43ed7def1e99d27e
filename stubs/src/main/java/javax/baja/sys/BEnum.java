/* Stand-in of the host framework's BEnum: an ordinal with a tag in a range. */
package javax.baja.sys;

public abstract class BEnum extends BSimple
{
  public abstract int getOrdinal();
  public abstract BEnumRange getRange();

  public String getTag() { return getRange().getTag(getOrdinal()); }
  public String getDisplayTag(Context cx) { return getRange().getDisplayTag(getOrdinal(), cx); }
  public boolean isActive() { return getOrdinal() != 0; }

  @Override
  public String toString() { return getTag(); }
  @Override
  public String toString(Context cx) { return getDisplayTag(cx); }

  /** Parses a tag or an ordinal of this enum's range. */
  @Override
  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (getRange().isTag(s)) return getRange().get(s);
    return getRange().get(Integer.parseInt(s));
  }

  public static final Type TYPE = Sys.loadType(BEnum.class);
}
