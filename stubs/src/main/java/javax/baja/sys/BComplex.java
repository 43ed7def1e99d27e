/*
 * Stand-in of the host framework's BComplex: a value made of slots. Each instance holds its own
 * copy of every frozen property's default and may have dynamic slots added, removed and renamed.
 */
package javax.baja.sys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.util.BNameMap;

public abstract class BComplex extends BValue
{
  private List<Slot> slotList;
  private Map<String, Slot> byName;
  private Map<Slot, BValue> values;
  private Map<Slot, Integer> flagOverrides;
  private Map<Slot, BFacets> facetOverrides;
  BComplex parent;
  Property propertyInParent;

////////////////////////////////////////////////////////////////
// Frozen slot factories
////////////////////////////////////////////////////////////////

  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new com.tridium.sys.schema.NProperty(flags, def, facets); }
  protected static Property newProperty(int flags, BValue def) { return newProperty(flags, def, null); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, long def, BFacets facets) { return newProperty(flags, BLong.make(def), facets); }
  protected static Property newProperty(int flags, float def, BFacets facets) { return newProperty(flags, BFloat.make(def), facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }
  protected static Action newAction(int flags, BValue parameterDefault, BFacets facets) { return new Action(flags, parameterDefault, null, facets); }
  protected static Action newAction(int flags, BFacets facets) { return newAction(flags, null, facets); }
  protected static Topic newTopic(int flags, BFacets facets) { return new Topic(flags, null, facets); }
  protected static Topic newTopic(int flags, Type eventType, BFacets facets) { return new Topic(flags, eventType, facets); }

////////////////////////////////////////////////////////////////
// Slot table
////////////////////////////////////////////////////////////////

  private synchronized void init()
  {
    if (slotList != null) return;
    slotList = new ArrayList<>();
    byName = new HashMap<>();
    values = new HashMap<>();
    flagOverrides = new HashMap<>();
    facetOverrides = new HashMap<>();
    for (Slot s : getType().frozenSlots())
    {
      slotList.add(s);
      byName.put(s.name, s);
      if (s instanceof Property)
      {
        Property o = getType().overrideOf(s);
        if (o != null) flagOverrides.put(s, o.flags);
        BValue v = (o != null ? o : (Property)s).defaultValue;
        if (v instanceof BComplex) v = v.newCopy();
        values.put(s, v);
        if (v instanceof BComplex) { ((BComplex)v).parent = this; ((BComplex)v).propertyInParent = (Property)s; }
      }
    }
  }

  private List<Slot> slots() { init(); return slotList; }

  public Slot getSlot(String name) { init(); synchronized (this) { return byName.get(name); } }
  public Property getProperty(String name) { Slot s = getSlot(name); return s instanceof Property ? (Property)s : null; }
  public Action getAction(String name) { Slot s = getSlot(name); return s instanceof Action ? (Action)s : null; }
  public Topic getTopic(String name) { Slot s = getSlot(name); return s instanceof Topic ? (Topic)s : null; }

  public int getSlotCount() { return getSlotsArray().length; }
  public synchronized Slot[] getSlotsArray() { return slots().toArray(new Slot[0]); }
  public Property[] getPropertiesArray() { return filter(Property.class, false); }
  public Property[] getDynamicPropertiesArray() { return filter(Property.class, true); }
  public Property[] getFrozenPropertiesArray()
  {
    List<Property> out = new ArrayList<>();
    for (Property p : getPropertiesArray()) if (p.isFrozen()) out.add(p);
    return out.toArray(new Property[0]);
  }
  public Action[] getActionsArray() { return filter(Action.class, false); }
  public Topic[] getTopicsArray() { return filter(Topic.class, false); }

  @SuppressWarnings("unchecked")
  private <T extends Slot> T[] filter(Class<T> c, boolean dynamicOnly)
  {
    List<T> out = new ArrayList<>();
    for (Slot s : getSlotsArray()) if (c.isInstance(s) && (!dynamicOnly || s.isDynamic())) out.add((T)s);
    return out.toArray((T[])java.lang.reflect.Array.newInstance(c, 0));
  }

  /** The property values that are instances of the class, in slot order. */
  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> c)
  {
    List<T> out = new ArrayList<>();
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (c.isInstance(v)) out.add((T)v);
    }
    return out.toArray((T[])java.lang.reflect.Array.newInstance(c, out.size()));
  }

  public SlotCursor<Slot> getSlots() { return new SlotCursor<>(this, getSlotsArray()); }
  public SlotCursor<Property> getProperties() { return new SlotCursor<>(this, getPropertiesArray()); }

////////////////////////////////////////////////////////////////
// Values
////////////////////////////////////////////////////////////////

  public BValue get(Property p) { init(); synchronized (this) { return values.get(p); } }
  public BValue get(String name) { Property p = getProperty(name); return p == null ? null : get(p); }

  public void set(String name, BValue v) { set(name, v, null); }
  public void set(String name, BValue v, Context cx)
  {
    Property p = getProperty(name);
    if (p == null) throw new IllegalArgumentException("no property " + name + " on " + getType());
    set(p, v, cx);
  }
  public void set(Property p, BValue v) { set(p, v, null); }
  public void set(Property p, BValue v, Context cx)
  {
    init();
    if (v == null) throw new NullPointerException("null value for " + p);
    BValue old;
    synchronized (this)
    {
      if (!values.containsKey(p)) throw new IllegalArgumentException("no property " + p + " on " + getType());
      old = values.put(p, v);
    }
    if (old instanceof BSimple && old.equals(v)) return;   // setting an equal simple changes nothing
    if (p.isDynamic() && p instanceof com.tridium.sys.schema.NProperty) ((com.tridium.sys.schema.NProperty)p).value = v;
    if (old instanceof BComplex && old != v) { ((BComplex)old).parent = null; ((BComplex)old).propertyInParent = null; }
    if (v instanceof BComplex)
    {
      BComplex c = (BComplex)v;
      if (c.parent != null && c.parent != this) c = null;
      if (c != null) { c.parent = this; c.propertyInParent = p; }
      if (v instanceof BComponent && old != v) ((BComponent)v).mounted(this instanceof BComponent ? (BComponent)this : null, cx);
    }
    fireChanged(p, cx);
  }

  /** Tells the owning component that a property changed, walking up through structs. */
  void fireChanged(Property p, Context cx)
  {
    if (this instanceof BComponent) ((BComponent)this).propertyChanged(p, cx);
    else if (parent != null && propertyInParent != null) parent.fireChanged(propertyInParent, cx);
  }

  /** The property's value as text; a number is shown with the facets' precision. */
  public String propertyValueToString(Property p, Context cx)
  {
    BValue v = get(p);
    int precision = cx == null ? -1 : cx.getFacets().geti(BFacets.PRECISION, -1);
    if (v instanceof BNumber && precision >= 0) return String.format("%." + precision + "f", ((BNumber)v).getDouble());
    return v == null ? "null" : v.toString(cx);
  }

  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public int getInt(Property p) { return num(p).getInt(); }
  public long getLong(Property p) { return num(p).getLong(); }
  public float getFloat(Property p) { return num(p).getFloat(); }
  public double getDouble(Property p) { return num(p).getDouble(); }
  public String getString(Property p) { BValue v = get(p); return v instanceof BString ? ((BString)v).getString() : String.valueOf(v); }
  private BNumber num(Property p) { return (BNumber)get(p); }

  public void setBoolean(Property p, boolean v) { setBoolean(p, v, null); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setInt(Property p, int v) { setInt(p, v, null); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setLong(Property p, long v) { setLong(p, v, null); }
  public void setLong(Property p, long v, Context cx) { set(p, BLong.make(v), cx); }
  public void setFloat(Property p, float v) { setFloat(p, v, null); }
  public void setFloat(Property p, float v, Context cx) { set(p, BFloat.make(v), cx); }
  public void setDouble(Property p, double v) { setDouble(p, v, null); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public void setString(Property p, String v) { setString(p, v, null); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue v) { return add(name, v, 0, null, null); }
  public Property add(String name, BValue v, int flags) { return add(name, v, flags, null, null); }
  public Property add(String name, BValue v, Context cx) { return add(name, v, 0, null, cx); }
  public Property add(String name, BValue v, int flags, Context cx) { return add(name, v, flags, null, cx); }
  public Property add(String name, BValue v, int flags, BFacets facets) { return add(name, v, flags, facets, null); }
  public Property add(String name, BValue v, int flags, BFacets facets, Context cx)
  {
    init();
    if (v == null) throw new NullPointerException("null value for " + name);
    if (v instanceof BComplex && ((BComplex)v).parent != null) throw new IllegalArgumentException("value already parented: " + name);
    if (name == null) name = (v.getType().getTypeName()) + "?";
    if (name.endsWith("?")) name = uniqueName(name.substring(0, name.length() - 1));
    synchronized (this)
    {
      if (byName.containsKey(name)) throw new DuplicateSlotException(name);
    }
    checkAddHook(name, v, flags, facets, cx);
    com.tridium.sys.schema.NProperty np = new com.tridium.sys.schema.NProperty(flags, null, facets);
    np.value = v;
    Property p = np;
    p.name = name;
    p.owner = this;
    synchronized (this)
    {
      slotList.add(p);
      byName.put(name, p);
      values.put(p, v);
    }
    if (v instanceof BComplex) { ((BComplex)v).parent = this; ((BComplex)v).propertyInParent = p; }
    if (v instanceof BComponent) ((BComponent)v).mounted(this instanceof BComponent ? (BComponent)this : null, cx);
    addedHook(p, cx);
    return p;
  }

  void checkAddHook(String name, BValue v, int flags, BFacets facets, Context cx) {}
  void addedHook(Property p, Context cx) { fireChanged(p, cx); }
  void checkRemoveHook(Property p, Context cx) {}
  void removedHook(Property p, BValue old, Context cx) { fireChanged(p, cx); }
  void checkRenameHook(Property p, String newName, Context cx) {}
  void renamedHook(Property p, String oldName, Context cx) {}

  private synchronized String uniqueName(String base)
  {
    if (base.isEmpty()) base = "slot";
    if (!byName.containsKey(base)) return base;
    for (int i = 1; ; i++) if (!byName.containsKey(base + i)) return base + i;
  }

  public void remove(String name) { remove(name, null); }
  public void remove(String name, Context cx)
  {
    Property p = getProperty(name);
    if (p == null) throw new IllegalArgumentException("no property " + name);
    remove(p, cx);
  }
  public void remove(Property p) { remove(p, null); }
  public void remove(Property p, Context cx)
  {
    init();
    if (p.isFrozen()) throw new IllegalArgumentException("cannot remove frozen slot " + p);
    checkRemoveHook(p, cx);
    if (values.get(p) instanceof BComponent) ((BComponent)values.get(p)).dropLinks((BComponent)values.get(p), cx);
    BValue old;
    synchronized (this)
    {
      if (!slotList.remove(p)) return;
      byName.remove(p.name);
      old = values.remove(p);
    }
    if (old instanceof BComponent) ((BComponent)old).unmounted(cx);
    if (old instanceof BLink) ((BLink)old).deactivate();    // while the link still knows its target
    if (old instanceof BComplex) { ((BComplex)old).parent = null; ((BComplex)old).propertyInParent = null; }
    p.owner = null;
    p.defaultValue = old;
    removedHook(p, old, cx);
  }
  public void remove(BComplex child) { if (child.getParent() == this) remove(child.getPropertyInParent()); }

  public void rename(Property p, String newName) { rename(p, newName, null); }
  public void rename(Property p, String newName, Context cx)
  {
    init();
    if (p.isFrozen()) throw new IllegalArgumentException("cannot rename frozen slot " + p);
    synchronized (this) { if (byName.containsKey(newName)) throw new DuplicateSlotException(newName); }
    checkRenameHook(p, newName, cx);
    String old = p.name;
    synchronized (this)
    {
      byName.remove(old);
      p.name = newName;
      byName.put(newName, p);
    }
    renamedHook(p, old, cx);
  }

  /** Puts the dynamic properties in the given order, after the frozen slots. */
  public void reorder(Property[] order) { reorder(order, null); }
  public void reorder(Property[] order, Context cx)
  {
    init();
    synchronized (this)
    {
      List<Slot> rest = new ArrayList<>(slotList);
      List<Slot> out = new ArrayList<>();
      for (Slot s : rest) if (s.isFrozen()) out.add(s);
      for (Property p : order) if (rest.contains(p) && !out.contains(p)) out.add(p);
      for (Slot s : rest) if (!out.contains(s)) out.add(s);
      slotList.clear();
      slotList.addAll(out);
    }
    reorderedHook(cx);
  }
  void reorderedHook(Context cx) {}

  public int getFlags(Slot s) { init(); synchronized (this) { Integer f = flagOverrides.get(s); return f != null ? f : s.flags; } }
  public void setFlags(Slot s, int flags) { setFlags(s, flags, null); }
  public void setFlags(Slot s, int flags, Context cx)
  {
    init();
    if (this instanceof BComponent) ((BComponent)this).checkSetFlags(s, flags, cx);
    Integer old;
    synchronized (this) { old = flagOverrides.put(s, flags); }
    if (old == null ? s.flags == flags : old == flags) return;   // the same flags change nothing
    if (s instanceof Property) fireChanged((Property)s, cx);
  }

  public BFacets getSlotFacets(Slot s) { init(); synchronized (this) { BFacets f = facetOverrides.get(s); return f != null ? f : s.facets; } }
  public void setFacets(Slot s, BFacets f) { setFacets(s, f, null); }
  public void setFacets(Slot s, BFacets f, Context cx)
  {
    init();
    BFacets old;
    synchronized (this) { old = facetOverrides.put(s, f == null ? BFacets.NULL : f); }
    if ((old == null ? s.facets : old).equals(f == null ? BFacets.NULL : f)) return;   // the same facets change nothing
    if (s instanceof Property) fireChanged((Property)s, cx);
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }
  /** Loads the value's slots from the station; they are in memory already. */
  public void lease() {}
  public Property getPropertyInParent() { return propertyInParent; }
  public String getName() { return propertyInParent == null ? null : propertyInParent.name; }

  public String getDisplayName(Context cx)
  {
    if (parent != null && propertyInParent != null) return parent.getDisplayName(propertyInParent, cx);
    return getType().getDisplayName(cx);
  }

  /** The parent's "displayNames" map, else the friendly form of the slot name. */
  public String getDisplayName(Slot s, Context cx)
  {
    BValue names = get("displayNames");
    if (names instanceof BNameMap && ((BNameMap)names).get(s.getName()) != null)
      return ((BNameMap)names).get(s.getName()).getFormat();
    return TextUtil.friendly(s.getName());
  }

////////////////////////////////////////////////////////////////
// Copy and compare
////////////////////////////////////////////////////////////////

  @Override
  public BValue newCopy(boolean exact)
  {
    BComplex copy = (BComplex)getType().getInstance();
    copy.copyFrom(this);
    return copy;
  }

  /** Copies every property value (dynamic ones added), flags and facets from another complex. */
  public void copyFrom(BComplex from)
  {
    for (Slot s : from.getSlotsArray())
    {
      if (!(s instanceof Property)) continue;
      Property p = (Property)s;
      BValue v = from.get(p).newCopy();
      if (p.isFrozen() && getSlot(p.name) == p) set(p, v);
      else if (p.isDynamic() && getSlot(p.name) == null) add(p.name, v, from.getFlags(p), from.getSlotFacets(p));
      else if (getProperty(p.name) != null && getProperty(p.name).isDynamic()) set(p.name, v);
      Slot mine = getSlot(p.name);
      if (mine != null && from.getFlags(p) != mine.flags) setFlags(mine, from.getFlags(p));
    }
  }

  @Override
  public boolean equivalent(Object o)
  {
    if (o == null || o.getClass() != getClass()) return false;
    BComplex c = (BComplex)o;
    Property[] a = getPropertiesArray(), b = c.getPropertiesArray();
    if (a.length != b.length) return false;
    for (int i = 0; i < a.length; i++)
    {
      if (!a[i].name.equals(b[i].name)) return false;
      BValue x = get(a[i]), y = c.get(b[i]);
      if (x instanceof BComponent) continue;
      if (!x.equivalent(y)) return false;
    }
    return true;
  }

  @Override
  public String toString()
  {
    if (this instanceof BComponent) return getType().getTypeName();
    StringBuilder sb = new StringBuilder(getType().getTypeName()).append('{');
    boolean first = true;
    for (Property p : getPropertiesArray())
    {
      if (!first) sb.append(", ");
      first = false;
      sb.append(p.name).append('=').append(get(p));
    }
    return sb.append('}').toString();
  }

  public static final Type TYPE = Sys.loadType(BComplex.class);
}
