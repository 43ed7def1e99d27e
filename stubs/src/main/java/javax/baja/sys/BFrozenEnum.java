/* Stand-in of the host framework's BFrozenEnum: a fixed set of singletons; the range is read from the class's public static final fields (tag = field name, an alias skipped). */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class BFrozenEnum extends BEnum
{
  private final int ordinal;
  private BEnumRange range;

  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  @Override
  public int getOrdinal() { return ordinal; }

  @Override
  public BEnumRange getRange()
  {
    if (range == null) range = rangeOf(getClass());
    return range;
  }

  static BEnumRange rangeOf(Class<?> cls)
  {
    List<BFrozenEnum> values = new ArrayList<>();
    List<String> tags = new ArrayList<>();
    for (Field f : cls.getDeclaredFields())
    {
      int m = f.getModifiers();
      if (!Modifier.isStatic(m) || !Modifier.isPublic(m) || !Modifier.isFinal(m) || f.getType() != cls) continue;
      try
      {
        BFrozenEnum e = (BFrozenEnum)f.get(null);
        if (e == null || values.contains(e)) continue;
        values.add(e);
        tags.add(f.getName());
      }
      catch (IllegalAccessException ignore) {}
    }
    return BEnumRange.makeFrozen(cls, values.toArray(new BFrozenEnum[0]), tags.toArray(new String[0]));
  }

  @Override
  public boolean equals(Object o) { return o == this || (o instanceof BFrozenEnum && o.getClass() == getClass() && ((BFrozenEnum)o).ordinal == ordinal); }
  @Override
  public int hashCode() { return getClass().hashCode() * 31 + ordinal; }

  public static final Type TYPE = Sys.loadType(BFrozenEnum.class);
}
