/* Stand-in of the host framework's BComponentSpace: the station's components by handle. */
package javax.baja.space;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BComponentSpace extends BObject
{
  public static final BComponentSpace STATION = new BComponentSpace();
  private static final Map<Object, BComponent> handles = new ConcurrentHashMap<>();

  private static final InheritableThreadLocal<Boolean> workbench = new InheritableThreadLocal<Boolean>()
  {
    @Override
    protected Boolean initialValue() { return false; }
  };

  /** True on the workbench's side (a view's load, a widget's events): a job resolved there is the workbench's copy. */
  public static boolean onWorkbench() { return workbench.get(); }
  /** Sets the side of this thread and the threads it starts; returns the side it had. */
  public static boolean onWorkbench(boolean v) { boolean was = workbench.get(); workbench.set(v); return was; }

  public static void register(BComponent c) { handles.put(c.getHandle(), c); }
  public static void unregister(BComponent c) { handles.remove(c.getHandle()); }

  /** The station's mounted components. */
  public static java.util.Collection<BComponent> getComponents() { return handles.values(); }

  public BComponent findByHandle(Object handle) { return handle == null ? null : handles.get(handle.toString()); }
  /** Everything is local and current here, so there is nothing to sync. */
  public void sync() {}
  public BComponent getRootComponent() { return Sys.getStation(); }
  public BObject resolve(String ord) { return BOrd.make(ord).get(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentSpace.class);
}
