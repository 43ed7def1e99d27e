/*
 * Stand-in of the host framework's BComponent: a complex with identity in the station's component
 * tree. It has a handle, is started when added under a running station, invokes actions by calling
 * doXxx by reflection, fires topics to subscribers and holds links.
 */
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;

public class BComponent extends BComplex
{
  private static final AtomicInteger nextHandle = new AtomicInteger(1);

  private String handle;
  private boolean running;
  private boolean pendingMove;
  final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
  final List<Knob> knobs = new CopyOnWriteArrayList<>();

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////

  public void started() throws Exception {}
  public void stopped() throws Exception {}
  public void descendantsStarted() throws Exception {}
  public void descendantsStopped() throws Exception {}
  public void changed(Property p, Context cx) {}
  public void added(Property p, Context cx) {}
  public void removed(Property p, BValue oldValue, Context cx) {}
  public void renamed(Property p, String oldName, Context cx) {}
  public void reordered(Context cx) {}
  public void parentChanged(Property p, Context cx) {}
  public void childParented(Property p, BValue child, Context cx) {}
  public void childUnparented(Property p, BValue child, Context cx) {}
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx) {}
  public void checkRemove(Property p, Context cx) {}
  public void checkRename(Property p, String newName, Context cx) {}
  public boolean isParentLegal(BComponent parent) { return true; }
  public boolean isChildLegal(BComponent child) { return true; }
  public void subscribed() {}
  public void unsubscribed() {}
  public void fired(Topic topic, BValue event, Context cx) {}
  public void knobAdded(Knob knob, Context cx) {}
  public void knobRemoved(Knob knob, Context cx) {}
  public void checkSetFlags(Slot slot, int flags, Context cx) {}
  public void atSteadyState() throws Exception {}
  public void stationStarted() throws Exception {}

  @Override
  void checkAddHook(String name, BValue v, int flags, BFacets facets, Context cx)
  {
    if (v instanceof BComponent)
    {
      BComponent c = (BComponent)v;
      if (!isChildLegal(c) || !c.isParentLegal(this))
        throw new IllegalChildException(c.getType() + " is not legal under " + getType());
    }
    checkAdd(name, v, flags, facets, cx);
  }

  @Override
  void addedHook(Property p, Context cx)
  {
    BValue v = get(p);
    if (v instanceof BLink) ((BLink)v).activate(this);
    added(p, cx);
    if (v instanceof BComponent) childParented(p, v, cx);
    dispatch(new BComponentEvent(BComponentEvent.PROPERTY_ADDED, this, p, v, cx));
  }

  @Override
  void checkRemoveHook(Property p, Context cx) { checkRemove(p, cx); }

  @Override
  void removedHook(Property p, BValue old, Context cx)
  {
    if (old instanceof BLink) ((BLink)old).deactivate();
    removed(p, old, cx);
    if (old instanceof BComponent) childUnparented(p, old, cx);
    dispatch(new BComponentEvent(BComponentEvent.PROPERTY_REMOVED, this, p, old, cx));
  }

  @Override
  void checkRenameHook(Property p, String newName, Context cx) { checkRename(p, newName, cx); }

  @Override
  void renamedHook(Property p, String oldName, Context cx)
  {
    renamed(p, oldName, cx);
    dispatch(new BComponentEvent(BComponentEvent.PROPERTY_RENAMED, this, p, get(p), cx));
  }

  @Override
  void reorderedHook(Context cx) { reordered(cx); }

  void propertyChanged(Property p, Context cx)
  {
    changed(p, cx);
    dispatch(new BComponentEvent(BComponentEvent.PROPERTY_CHANGED, this, p, get(p), cx));
    for (Knob k : knobs) if (k.getSourceSlot() == p) k.getLink().propagate(get(p), cx);
  }

////////////////////////////////////////////////////////////////
// Life cycle
////////////////////////////////////////////////////////////////

  public final boolean isRunning() { return running; }
  public boolean isMounted() { return handle != null; }
  /** Slots are always loaded in the stand-in. */
  public BComponent loadSlots() { return this; }
  public boolean isPendingMove() { return pendingMove; }
  public void setPendingMove(boolean v) { pendingMove = v; }
  public Object getHandle() { return handle; }

  /** Called when added under a parent: a mounted parent mounts it, a running parent starts it. */
  void mounted(BComponent parentComp, Context cx)
  {
    if (parentComp != null && parentComp.isMounted()) mountTree();
    if (parentComp != null && parentComp.isRunning()) start();
  }

  void mountTree()
  {
    if (handle == null)
    {
      handle = Integer.toHexString(nextHandle.getAndIncrement());
      BComponentSpace.register(this);
    }
    for (BComponent c : getChildComponents()) c.mountTree();
  }

  void unmounted(Context cx)
  {
    stop();
    if (handle != null) BRelation.endpointRemoved(this);
    unmountTree();
  }

  private void unmountTree()
  {
    for (BComponent c : getChildComponents()) c.unmountTree();
    if (handle != null) BComponentSpace.unregister(this);
    handle = null;
  }

  /**
   * Before a removed tree leaves the station, as the host does: the links that components outside
   * it hold from it are removed, and the links it holds are deactivated (their sources lose the knob).
   */
  void dropLinks(BComponent root, Context cx)
  {
    for (Knob k : knobs)
    {
      BComponent t = k.getTargetComponent();
      boolean inside = false;
      for (BComplex c = t; c != null && !inside; c = c.getParent()) inside = c == root;
      if (t != null && !inside) t.remove(k.getLink().getPropertyInParent(), cx);
    }
    for (BLink l : getLinks()) l.deactivate();
    for (BComponent c : getChildComponents()) c.dropLinks(root, cx);
  }

  /** Starts this component and its children, as a running station does. */
  public void start()
  {
    if (running) return;
    running = true;
    call(this::started);
    for (BComponent c : getChildComponents()) c.start();
    call(this::descendantsStarted);
  }

  public void stop()
  {
    if (!running) return;
    for (BComponent c : getChildComponents()) c.stop();
    running = false;
    call(this::descendantsStopped);
    call(this::stopped);
  }

  private interface Hook { void run() throws Exception; }
  private void call(Hook h)
  {
    try { h.run(); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new RuntimeException(e); }
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComponent getParentComponent() { return parent instanceof BComponent ? (BComponent)parent : null; }

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

  /** Removes every dynamic property. */
  public void removeAll() { removeAll(null); }
  public void removeAll(Context cx) { for (Property p : getDynamicPropertiesArray()) remove(p, cx); }

  public SlotPath getSlotPath()
  {
    if (parent == null) return this instanceof BStation ? new SlotPath("slot:/") : null;
    if (!(parent instanceof BComponent)) return null;
    SlotPath pp = ((BComponent)parent).getSlotPath();
    if (pp == null) return null;
    String base = pp.getBody();
    return new SlotPath("slot:" + (base.endsWith("/") ? base : base + "/") + getName());
  }

  public BOrd getSlotPathOrd() { SlotPath p = getSlotPath(); return p == null ? BOrd.NULL : BOrd.make(p.toString()); }
  public BOrd getHandleOrd() { return handle == null ? BOrd.NULL : BOrd.make("station:|h:" + handle); }
  public BOrd getNavOrd() { SlotPath p = getSlotPath(); return p == null ? BOrd.NULL : BOrd.make("station:|" + p); }
  /**
   * Here this is just the nav ord, whereas the host framework's absolute ord also names the host
   * and session through which the component is reached.
   */
  public BOrd getAbsoluteOrd() { return getNavOrd(); }
  public BOrd getOrdInSession() { return getNavOrd(); }
  public BComponentSpace getComponentSpace() { return isMounted() ? BComponentSpace.STATION : null; }

////////////////////////////////////////////////////////////////
// Actions and topics
////////////////////////////////////////////////////////////////

  public BValue invoke(Action a, BValue arg) { return invoke(a, arg, null); }

  /** Calls doXxx(arg[, Context]) by reflection on the station's side; a struct argument is copied as a remote call would. */
  public BValue invoke(Action a, BValue arg, Context cx)
  {
    boolean was = javax.baja.space.BComponentSpace.onWorkbench(false);
    try { return invokeOnStation(a, arg, cx); }
    finally { javax.baja.space.BComponentSpace.onWorkbench(was); }
  }

  private BValue invokeOnStation(Action a, BValue arg, Context cx)
  {
    if (arg == null && a.getParameterDefault() != null) arg = a.getParameterDefault();
    if (arg instanceof BComplex && !(arg instanceof BComponent)) arg = arg.newCopy();
    String name = a.getName();
    String m = "do" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    Method method = findDo(getClass(), m, arg != null);
    if (method == null) throw new IllegalStateException("no method " + m + " on " + getType());
    try
    {
      method.setAccessible(true);
      Class<?>[] pt = method.getParameterTypes();
      Object[] args = new Object[pt.length];
      for (int i = 0; i < pt.length; i++) args[i] = Context.class.isAssignableFrom(pt[i]) ? cx : arg;
      Object r = method.invoke(this, args);
      return toValue(r);
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getCause();
      if (t instanceof RuntimeException) throw (RuntimeException)t;
      if (t instanceof Error) throw (Error)t;
      throw new RuntimeException(t);
    }
    catch (IllegalAccessException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private static Method findDo(Class<?> c, String name, boolean hasArg)
  {
    Method best = null;
    for (Class<?> k = c; k != null; k = k.getSuperclass())
      for (Method m : k.getDeclaredMethods())
      {
        if (!m.getName().equals(name)) continue;
        int n = m.getParameterCount();
        boolean ctxLast = n > 0 && Context.class.isAssignableFrom(m.getParameterTypes()[n - 1]);
        int valueArgs = ctxLast ? n - 1 : n;
        if (valueArgs > 1) continue;
        if (best == null || (valueArgs == 1) == hasArg) best = m;
        if ((valueArgs == 1) == hasArg) return m;
      }
    return best;
  }

  private static BValue toValue(Object r)
  {
    if (r == null || r instanceof BValue) return (BValue)r;
    if (r instanceof Boolean) return BBoolean.make((Boolean)r);
    if (r instanceof Integer) return BInteger.make((Integer)r);
    if (r instanceof Long) return BLong.make((Long)r);
    if (r instanceof Float) return BFloat.make((Float)r);
    if (r instanceof Double) return BDouble.make((Double)r);
    return BString.make(r.toString());
  }

  public void fire(Topic t, BValue event) { fire(t, event, null); }
  public void fire(Topic t, BValue event, Context cx)
  {
    fired(t, event, cx);
    dispatch(new BComponentEvent(BComponentEvent.TOPIC_FIRED, this, t, event, cx));
    for (Knob k : knobs) if (k.getSourceSlot() == t) k.getLink().propagate(event, cx);
  }

////////////////////////////////////////////////////////////////
// Subscription
////////////////////////////////////////////////////////////////

  public void lease() {}
  /**
   * These leases do nothing in this stub; in the host framework a lease keeps a proxy component
   * subscribed for a while so that its values are fetched from the station.
   */
  public void lease(int depth) {}
  public void lease(int depth, long time) {}
  public boolean isSubscribed() { return !subscribers.isEmpty(); }
  public Subscriber[] getSubscribers() { return subscribers.toArray(new Subscriber[0]); }

  void dispatch(BComponentEvent e)
  {
    for (Subscriber s : subscribers) s.event(e);
  }

////////////////////////////////////////////////////////////////
// Links
////////////////////////////////////////////////////////////////

  public BLink[] getLinks() { return getChildren(BLink.class); }
  /** The relations this component holds. */
  public BRelation[] getComponentRelations() { return getChildren(BRelation.class); }
  public BLink[] getLinks(Slot s)
  {
    List<BLink> out = new ArrayList<>();
    for (BLink l : getLinks()) if (s.getName().equals(l.getTargetSlotName())) out.add(l);
    return out.toArray(new BLink[0]);
  }
  public Knob[] getKnobs() { return knobs.toArray(new Knob[0]); }

  /** A new link from the source's slot to the target slot of this component; the caller adds it. */
  public BLink makeLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx) { return new BLink(source, sourceSlot, targetSlot); }

  /** Whether a link from the source's slot to this component's target slot is allowed. */
  public final LinkCheck checkLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx) { return doCheckLink(source, sourceSlot, targetSlot, cx); }
  protected LinkCheck doCheckLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx) { return LinkCheck.makeValid(); }
  public Knob[] getKnobs(Slot s)
  {
    List<Knob> out = new ArrayList<>();
    for (Knob k : knobs) if (k.getSourceSlot() == s) out.add(k);
    return out.toArray(new Knob[0]);
  }

  public static final Type TYPE = Sys.loadType(BComponent.class);
}
