/* Stand-in of the host framework's BEnumRange: ordinals and their tags, frozen (a BFrozenEnum class) or dynamic. */
package javax.baja.sys;

import java.util.Arrays;

public final class BEnumRange extends BSimple
{
  public static final BEnumRange NULL = new BEnumRange(new int[0], new String[0], null, null);
  public static final BEnumRange DEFAULT = NULL;

  private final int[] ordinals;
  private final String[] tags;
  private final Class<?> frozen;
  private final BFrozenEnum[] frozenValues;

  private BEnumRange(int[] ordinals, String[] tags, Class<?> frozen, BFrozenEnum[] frozenValues)
  {
    this.ordinals = ordinals;
    this.tags = tags;
    this.frozen = frozen;
    this.frozenValues = frozenValues;
  }

  /**
   * Nothing here checks for duplicate ordinals or tags or for tag syntax, which the host's range
   * rejects with an exception.
   */
  public static BEnumRange make(int[] ordinals, String[] tags) { return new BEnumRange(ordinals.clone(), tags.clone(), null, null); }
  public static BEnumRange make(String[] tags)
  {
    int[] o = new int[tags.length];
    for (int i = 0; i < o.length; i++) o[i] = i;
    return make(o, tags);
  }
  public static BEnumRange make(Type frozenType) { return BFrozenEnum.rangeOf(frozenType.getTypeClass()); }
  public static BEnumRange make(BFrozenEnum e) { return e.getRange(); }

  static BEnumRange makeFrozen(Class<?> cls, BFrozenEnum[] values, String[] tags)
  {
    int[] o = new int[values.length];
    for (int i = 0; i < o.length; i++) o[i] = values[i].getOrdinal();
    return new BEnumRange(o, tags, cls, values);
  }

  public int[] getOrdinals() { return ordinals.clone(); }
  public boolean isNull() { return ordinals.length == 0 && frozen == null; }
  public boolean isFrozen() { return frozen != null; }
  public Type getFrozenType() { return frozen == null ? null : Sys.loadType(frozen); }

  private int index(int ordinal) { for (int i = 0; i < ordinals.length; i++) if (ordinals[i] == ordinal) return i; return -1; }
  private int index(String tag) { for (int i = 0; i < tags.length; i++) if (tags[i].equals(tag)) return i; return -1; }

  public boolean isOrdinal(int ordinal) { return index(ordinal) >= 0; }
  public boolean isTag(String tag) { return index(tag) >= 0; }
  public String getTag(int ordinal) { int i = index(ordinal); return i < 0 ? String.valueOf(ordinal) : tags[i]; }
  /**
   * The context is ignored here; the host's range can take display text for it from a lexicon.
   */
  public String getDisplayTag(int ordinal, Context cx) { return TextUtil.friendly(getTag(ordinal)); }
  public int tagToOrdinal(String tag)
  {
    int i = index(tag);
    if (i < 0) throw new IllegalArgumentException("no tag " + tag + " in " + this);
    return ordinals[i];
  }

  public BEnum get(int ordinal) { return get(ordinal, true); }

  /** The range's enum of the ordinal; a frozen range throws for an ordinal it lacks. */
  public BEnum get(int ordinal, boolean unused)
  {
    int i = index(ordinal);
    if (frozen != null)
    {
      if (i < 0) throw new IllegalArgumentException("ordinal " + ordinal + " not in " + frozen.getSimpleName());
      return frozenValues[i];
    }
    return BDynamicEnum.make(ordinal, this);
  }

  public BEnum get(String tag) { return get(tagToOrdinal(tag)); }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof BEnumRange)) return false;
    BEnumRange r = (BEnumRange)o;
    return r.frozen == frozen && Arrays.equals(r.ordinals, ordinals) && Arrays.equals(r.tags, tags);
  }
  @Override
  public int hashCode() { return Arrays.hashCode(ordinals) * 31 + Arrays.hashCode(tags); }
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < ordinals.length; i++) sb.append(i == 0 ? "" : ",").append(tags[i]).append('=').append(ordinals[i]);
    return sb.append('}').toString();
  }

  /** The range from its text form (toString): "{tag=ordinal,...}". */
  @Override
  public BObject decodeFromString(String s)
  {
    String t = s.trim();
    String[] entries = t.substring(1, t.lastIndexOf('}')).split(",");
    int[] o = new int[entries.length];
    String[] tags = new String[entries.length];
    for (int i = 0; i < entries.length; i++)
    {
      tags[i] = entries[i].substring(0, entries[i].lastIndexOf('=')).trim();
      o[i] = Integer.parseInt(entries[i].substring(entries[i].lastIndexOf('=') + 1).trim());
    }
    return make(o, tags);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumRange.class);
}
