/* Stand-in of the host framework's BDynamicEnum: an ordinal in a range given at run time. */
package javax.baja.sys;

public final class BDynamicEnum extends BEnum
{
  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0, BEnumRange.NULL);

  private final int ordinal;
  private final BEnumRange range;

  private BDynamicEnum(int ordinal, BEnumRange range) { this.ordinal = ordinal; this.range = range == null ? BEnumRange.NULL : range; }

  public static BDynamicEnum make(int ordinal) { return new BDynamicEnum(ordinal, BEnumRange.NULL); }
  public static BDynamicEnum make(int ordinal, BEnumRange range) { return new BDynamicEnum(ordinal, range); }
  public static BDynamicEnum make(BEnum e) { return new BDynamicEnum(e.getOrdinal(), e.getRange()); }

  @Override
  public int getOrdinal() { return ordinal; }
  @Override
  public BEnumRange getRange() { return range; }

  /** The ordinal and the range it was made with ("1@{Unassigned=0,UI-1=1}"), or the tag when it has none. */
  @Override
  public String encodeToString() { return range.isNull() ? getTag() : ordinal + "@" + range; }

  /**
   * An encoded enum (encodeToString), or a tag or ordinal of the range; another tag is added to the
   * range, as the range editor of a property sheet does.
   */
  @Override
  public BObject decodeFromString(String s)
  {
    String t = s.trim();
    if (t.matches("-?\\d+@\\{.*\\}"))
    {
      return make(Integer.parseInt(t.substring(0, t.indexOf('@'))), (BEnumRange)BEnumRange.DEFAULT.decodeFromString(t.substring(t.indexOf('@') + 1)));
    }
    if (range.isTag(t) || t.matches("-?\\d+")) return super.decodeFromString(t);
    int[] ordinals = java.util.Arrays.copyOf(range.getOrdinals(), range.getOrdinals().length + 1);
    String[] tags = new String[ordinals.length];
    for (int i = 0; i < ordinals.length - 1; i++) tags[i] = range.getTag(ordinals[i]);
    ordinals[ordinals.length - 1] = ordinals.length == 1 ? 0 : java.util.Arrays.stream(ordinals, 0, ordinals.length - 1).max().getAsInt() + 1;
    tags[ordinals.length - 1] = t;
    return make(ordinals[ordinals.length - 1], BEnumRange.make(ordinals, tags));
  }

  @Override
  public boolean equals(Object o) { return o instanceof BDynamicEnum && ((BDynamicEnum)o).ordinal == ordinal && ((BDynamicEnum)o).range.equals(range); }
  @Override
  public int hashCode() { return ordinal * 31 + range.hashCode(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicEnum.class);
}
