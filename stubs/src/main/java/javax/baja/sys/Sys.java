/* Stand-in of the host framework's Sys: the type registry and the running station. */
package javax.baja.sys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.registry.Registry;

public final class Sys
{
  private static final Map<Class<?>, Type> types = new HashMap<>();
  private static BStation station;

  private Sys() {}

  public static Type loadType(Class<?> cls)
  {
    synchronized (types)
    {
      Type t = types.get(cls);
      if (t != null) return t;
      t = new Type(cls);
      types.put(cls, t);
      t.loadSlots();
      return t;
    }
  }

  /** Resolves "module:TypeName"; an unknown type throws TypeNotFoundException. */
  public static Type getType(String spec)
  {
    int i = spec == null ? -1 : spec.indexOf(':');
    if (i < 0) throw new TypeNotFoundException(spec);
    String module = spec.substring(0, i), name = spec.substring(i + 1);
    BModule.load();   // the modules' resources, merged into one module per name
    Class<?> c = BModule.named(module).findClass(name);
    if (c != null && BObject.class.isAssignableFrom(c)) return loadType(c);
    throw new TypeNotFoundException(spec);
  }

  public static Registry getRegistry() { return Registry.INSTANCE; }

  public static synchronized BStation getStation()
  {
    if (station == null)
    {
      station = new BStation();
      station.boot();
    }
    return station;
  }

  /** Drops the running station, so the next getStation() boots a new, empty one. */
  public static synchronized void resetStation() { station = null; }

  public static boolean isStation() { return true; }
  public static boolean isStationStarted() { return getStation().isRunning(); }
  public static boolean atSteadyState() { return getStation().isRunning(); }
  /** The station's directory; on the workbench's side (a view, a command) the workbench's own, as a workbench has no station home. */
  public static java.io.File getStationHome()
  {
    if (javax.baja.space.BComponentSpace.onWorkbench()) return new java.io.File(System.getProperty("workbench.home", "workbench"));
    return new java.io.File(System.getProperty("station.home", "station"));
  }

  public static BComponent[] getServices(Type type)
  {
    List<BComponent> out = new ArrayList<>();
    collect(getStation(), type, out);
    return out.toArray(new BComponent[0]);
  }

  public static BComponent getService(Type type)
  {
    BComponent[] s = getServices(type);
    if (s.length == 0) throw new ServiceNotFoundException(type.toString());
    return s[0];
  }

  private static void collect(BComponent c, Type t, List<BComponent> out)
  {
    if (c.getType().is(t)) out.add(c);
    for (BComponent k : c.getChildComponents()) collect(k, t, out);
  }
}
