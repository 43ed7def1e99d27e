/* Stand-in of the host framework's BFacets: an immutable, ordered map of names to values (an empty name is legal). */
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BFacets extends BSimple implements Context
{
  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String PRECISION = "precision";
  public static final String UNITS = "units";
  public static final String RANGE = "range";
  public static final String TRUE_TEXT = "trueText";
  public static final String FALSE_TEXT = "falseText";
  public static final String RADIX = "radix";
  public static final String FIELD_WIDTH = "fieldWidth";
  public static final String MULTI_LINE = "multiLine";

  public static final BFacets NULL = new BFacets(new LinkedHashMap<>());
  public static final BFacets DEFAULT = NULL;

  private final Map<String, BObject> map;

  private BFacets(Map<String, BObject> map) { this.map = map; }

  public static BFacets make(String key, BObject value) { return make(NULL, key, value); }
  public static BFacets make(String key, String value) { return make(key, BString.make(value)); }
  public static BFacets make(String key, int value) { return make(key, BInteger.make(value)); }
  public static BFacets make(String key, boolean value) { return make(key, BBoolean.make(value)); }
  public static BFacets make(String k1, BObject v1, String k2, BObject v2) { return make(make(k1, v1), k2, v2); }
  /**
   * Here, as in make(base, key, value), any BObject is taken as a value; the host's facets accept
   * only data values.
   */
  public static BFacets make(String[] keys, BObject[] values)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (int i = 0; i < keys.length; i++) m.put(keys[i], values[i]);
    return new BFacets(m);
  }
  public static BFacets make(Map<String, ? extends BObject> values) { return new BFacets(new LinkedHashMap<>(values)); }
  public static BFacets make(BFacets base, String key, BObject value)
  {
    Map<String, BObject> m = new LinkedHashMap<>(base == null ? NULL.map : base.map);
    if (value == null) m.remove(key); else m.put(key, value);
    return new BFacets(m);
  }
  public static BFacets make(BFacets a, BFacets b)
  {
    Map<String, BObject> m = new LinkedHashMap<>(a == null ? NULL.map : a.map);
    if (b != null) m.putAll(b.map);
    return new BFacets(m);
  }
  public static BFacets make(BFacets facets) { return facets == null ? NULL : facets; }
  public static BFacets makeRemove(BFacets base, String key) { return make(base, key, null); }
  /** Parses the text form "key=value,..." (numbers and booleans typed, the rest strings); "" is NULL. */
  public static BFacets make(String text) throws java.io.IOException
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (String kv : text.trim().isEmpty() ? new String[0] : text.split(","))
    {
      int i = kv.indexOf('=');
      if (i < 0) throw new java.io.IOException("invalid facets: " + text);
      String v = kv.substring(i + 1).trim();
      m.put(kv.substring(0, i).trim(), v.matches("-?\\d+") ? BInteger.make(Integer.parseInt(v))
        : v.equals("true") || v.equals("false") ? BBoolean.make(v.equals("true")) : BString.make(v));
    }
    return new BFacets(m);
  }
  public static BFacets makeNumeric(javax.baja.units.BUnit unit, int precision)
  {
    return make(UNITS, unit, PRECISION, BInteger.make(precision));
  }
  public static BFacets makeEnum(BEnumRange range) { return make(RANGE, range); }
  public static BFacets makeBoolean(String trueText, String falseText)
  {
    return make(TRUE_TEXT, BString.make(trueText), FALSE_TEXT, BString.make(falseText));
  }

  @Override
  public BFacets getFacets() { return this; }
  public BObject get(String key) { return map.get(key); }
  public BObject get(String key, BObject def) { BObject v = map.get(key); return v == null ? def : v; }
  public String gets(String key, String def) { BObject v = map.get(key); return v == null ? def : v.toString(); }
  public int geti(String key, int def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getInt() : def; }
  public double getd(String key, double def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getDouble() : def; }
  public boolean getb(String key, boolean def) { BObject v = map.get(key); return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : def; }
  public String[] list() { return map.keySet().toArray(new String[0]); }
  public boolean isNull() { return map.isEmpty(); }
  public int size() { return map.size(); }

  @Override
  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets)o).map.equals(map); }
  @Override
  public int hashCode() { return map.hashCode(); }
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (sb.length() > 0) sb.append(',');
      sb.append(e.getKey()).append('=').append(e.getValue());
    }
    return sb.toString();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacets.class);
}
