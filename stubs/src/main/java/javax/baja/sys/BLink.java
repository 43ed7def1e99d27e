/* Stand-in of the host framework's BLink: held by the target component, it carries a source slot's value to a target slot. */
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class BLink extends BStruct
{
  public static final Property sourceOrd = newProperty(0, BOrd.NULL, null);
  public static final Property sourceSlotName = newProperty(0, "", null);
  public static final Property targetSlotName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);

  private Knob knob;

  public BLink() {}
  public BLink(BOrd source, String sourceSlot, String targetSlot, boolean isEnabled)
  {
    setSourceOrd(source);
    setString(sourceSlotName, sourceSlot);
    setString(targetSlotName, targetSlot);
    setBoolean(enabled, isEnabled);
  }
  public BLink(BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    this(source.getHandleOrd().isNull() ? source.getNavOrd() : source.getHandleOrd(), sourceSlot.getName(), targetSlot.getName(), true);
  }

  public BOrd getSourceOrd() { return (BOrd)get(sourceOrd); }
  public void setSourceOrd(BOrd v) { set(sourceOrd, v); }
  public String getSourceSlotName() { return getString(sourceSlotName); }
  public String getTargetSlotName() { return getString(targetSlotName); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public boolean isEnabled() { return getEnabled(); }

  public BComponent getTargetComponent() { return getParent() instanceof BComponent ? (BComponent)getParent() : null; }
  public BComponent getSourceComponent()
  {
    BOrd o = getSourceOrd();
    if (o == null || o.isNull()) return null;
    try { return (BComponent)o.get(getTargetComponent()); }
    catch (RuntimeException e) { return null; }
  }
  public Slot getSourceSlot() { BComponent s = getSourceComponent(); return s == null ? null : s.getSlot(getSourceSlotName()); }
  public Slot getTargetSlot() { BComponent t = getTargetComponent(); return t == null ? null : t.getSlot(getTargetSlotName()); }
  public boolean isActive() { return knob != null; }

  /** Activates the link once it is held by its target: the source gets a knob. */
  public void activate() { activate(getTargetComponent()); }

  void activate(BComponent target)
  {
    BComponent src = getSourceComponent();
    if (src == null || knob != null) return;
    knob = new Knob(src, this);
    src.knobs.add(knob);
    src.knobAdded(knob, null);
  }

  void deactivate()
  {
    if (knob != null && knob.getSourceComponent().knobs.remove(knob)) knob.getSourceComponent().knobRemoved(knob, null);
    knob = null;
  }

  /** Carries a source value to the target: a property is set, an action invoked. */
  void propagate(BValue v, Context cx)
  {
    BComponent t = getTargetComponent();
    Slot s = getTargetSlot();
    if (!getEnabled() || t == null || s == null || v == null) return;
    if (s instanceof Property) t.set((Property)s, v.newCopy(), cx);
    else if (s instanceof Action) t.invoke((Action)s, v, cx);
  }

  public static final Type TYPE = Sys.loadType(BLink.class);
}
