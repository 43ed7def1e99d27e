/* Stand-in of the host framework's BUnitConversion: none, metric or english display units; maps a unit to its counterpart in the chosen system. */
package javax.baja.units;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnitConversion extends BFrozenEnum
{
  public static final int NONE = 0;
  public static final int METRIC = 1;
  public static final int ENGLISH = 2;

  public static final BUnitConversion none = new BUnitConversion(NONE);
  public static final BUnitConversion metric = new BUnitConversion(METRIC);
  public static final BUnitConversion english = new BUnitConversion(ENGLISH);

  private static final String[][] PAIRS = {
    { "cubic feet per minute", "liters per second" },
    { "square foot", "square meter" },
    { "inches of water", "pascal" },
    { "fahrenheit", "celsius" },
    { "feet per minute", "meters per second" },
  };

  private BUnitConversion(int ordinal) { super(ordinal); }

  public static BUnitConversion make(int ordinal) { return (BUnitConversion)none.getRange().get(ordinal, false); }
  public static BUnitConversion make(String tag) { return (BUnitConversion)none.getRange().get(tag); }

  /** The unit a value in the given unit is shown in under this conversion. */
  public BUnit getDesiredUnit(BUnit unit)
  {
    if (unit == null || getOrdinal() == NONE) return unit;
    for (String[] p : PAIRS)
    {
      if (getOrdinal() == METRIC && unit.getUnitName().equals(p[0])) return BUnit.getUnit(p[1]);
      if (getOrdinal() == ENGLISH && unit.getUnitName().equals(p[1])) return BUnit.getUnit(p[0]);
    }
    return unit;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnitConversion.class);
}
