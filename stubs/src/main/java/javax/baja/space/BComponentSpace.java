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
