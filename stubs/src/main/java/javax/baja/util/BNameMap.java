/* Stand-in of the host framework's BNameMap: an immutable map of slot names to display-name formats. */
package javax.baja.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNameMap extends BSimple
{
  public static final BNameMap NULL = new BNameMap(new LinkedHashMap<>());
  public static final BNameMap DEFAULT = NULL;
  private final Map<String, BFormat> map;

  private BNameMap(Map<String, BFormat> map) { this.map = map; }

  /** Values may be BFormat or text. */
  public static BNameMap make(Map<?, ?> m)
  {
    Map<String, BFormat> out = new LinkedHashMap<>();
    for (Map.Entry<?, ?> e : m.entrySet())
      out.put(e.getKey().toString(), e.getValue() instanceof BFormat ? (BFormat)e.getValue() : BFormat.make(String.valueOf(e.getValue())));
    return new BNameMap(out);
  }
  public static BNameMap make(BNameMap base, String name, String displayName)
  {
    Map<String, BFormat> out = new LinkedHashMap<>(base.map);
    out.put(name, BFormat.make(displayName));
    return new BNameMap(out);
  }
  public static BNameMap remove(BNameMap base, String name)
  {
    Map<String, BFormat> out = new LinkedHashMap<>(base.map);
    out.remove(name);
    return new BNameMap(out);
  }

  public BFormat get(String name) { return map.get(name); }
  public String[] list() { return map.keySet().toArray(new String[0]); }

  @Override
  public boolean equals(Object o) { return o instanceof BNameMap && ((BNameMap)o).map.equals(map); }
  @Override
  public int hashCode() { return map.hashCode(); }
  @Override
  public String toString() { return map.toString(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNameMap.class);
}
