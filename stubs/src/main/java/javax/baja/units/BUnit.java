/*
 * Stand-in of the host framework's BUnit: a unit with a dimension and a linear conversion
 * (value * scale + offset) to the dimension's base unit. An unknown or empty name gives NULL.
 */
package javax.baja.units;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnit extends BSimple
{
  private static final Map<String, BUnit> units = new LinkedHashMap<>();

  public static final BUnit NULL = new BUnit("null", "", "", 1, 0);
  public static final BUnit DEFAULT = NULL;

  /**
   * Only these eighteen units, plus NULL, are defined here, while the framework's unit database
   * holds many more, so looking up any other unit name gives NULL.
   */
  static
  {
    def("percent", "%", "ratio", 1, 0);
    def("millisecond", "ms", "time", 0.001, 0);
    def("second", "s", "time", 1, 0);
    def("minute", "min", "time", 60, 0);
    def("hour", "h", "time", 3600, 0);
    def("cubic feet per minute", "cfm", "flow", 0.00047194745, 0);
    def("liters per second", "L/s", "flow", 0.001, 0);
    def("cubic meters per second", "m\u00b3/s", "flow", 1, 0);
    def("square foot", "ft\u00b2", "area", 0.09290304, 0);
    def("square meter", "m\u00b2", "area", 1, 0);
    def("inches of water", "inH2O", "pressure", 249.08891, 0);
    def("pascal", "Pa", "pressure", 1, 0);
    def("kilopascal", "kPa", "pressure", 1000, 0);
    def("feet per minute", "fpm", "velocity", 0.00508, 0);
    def("meters per second", "m/s", "velocity", 1, 0);
    def("celsius", "\u00b0C", "temperature", 1, 273.15);
    def("fahrenheit", "\u00b0F", "temperature", 5.0 / 9.0, 273.15 - 32 * 5.0 / 9.0);
    def("kelvin", "K", "temperature", 1, 0);
  }

  private final String name, symbol, dimension;
  private final double scale, offset;

  private BUnit(String name, String symbol, String dimension, double scale, double offset)
  {
    this.name = name; this.symbol = symbol; this.dimension = dimension; this.scale = scale; this.offset = offset;
  }

  private static void def(String name, String symbol, String dim, double scale, double offset)
  {
    units.put(name, new BUnit(name, symbol, dim, scale, offset));
  }

  public static BUnit getUnit(String name)
  {
    BUnit u = name == null ? null : units.get(name.trim());
    return u == null ? NULL : u;
  }

  public String getUnitName() { return name; }
  public String getSymbol() { return symbol; }
  public String getDimension() { return dimension; }
  public boolean isNull() { return this == NULL; }
  public boolean isConvertible(BUnit to) { return to != null && dimension.equals(to.dimension); }

  /** Converts a value in this unit to the given unit of the same dimension. */
  public double convertTo(BUnit to, double value)
  {
    if (to == null || to == this || isNull() || to.isNull()) return value;
    if (!isConvertible(to)) throw new IllegalArgumentException("cannot convert " + name + " to " + to.name);
    return (value * scale + offset - to.offset) / to.scale;
  }

  @Override
  public String toString() { return name; }
  @Override
  public BObject decodeFromString(String s) { return getUnit(s); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnit.class);
}
