/* Stand-in of the host framework's Knob: a link seen from its source component. */
package javax.baja.sys;

public class Knob
{
  private final BComponent source;
  private final BLink link;

  Knob(BComponent source, BLink link) { this.source = source; this.link = link; }

  public BLink getLink() { return link; }
  public BComponent getSourceComponent() { return source; }
  public Slot getSourceSlot() { return source.getSlot(link.getSourceSlotName()); }
  public String getSourceSlotName() { return link.getSourceSlotName(); }
  public BComponent getTargetComponent() { return link.getTargetComponent(); }
  public Slot getTargetSlot() { return link.getTargetSlot(); }
  public String getTargetSlotName() { return link.getTargetSlotName(); }
}
