/* Stand-in of the host framework's SlotCursor: walks the slots of a complex. */
package javax.baja.sys;

public class SlotCursor<T extends Slot> implements Cursor<BObject>
{
  private final BComplex owner;
  private final T[] slots;
  private int index = -1;

  SlotCursor(BComplex owner, T[] slots) { this.owner = owner; this.slots = slots; }

  public boolean next() { return ++index < slots.length; }
  public boolean nextObject() { return next(); }
  public void close() {}
  public T slot() { return slots[index]; }
  public Property property() { return (Property)slots[index]; }
  public BValue get() { return slots[index] instanceof Property ? owner.get((Property)slots[index]) : null; }
  public BComplex getOwner() { return owner; }

  /** Moves to the next property whose value is of the given class. */
  public boolean next(Class<?> c)
  {
    while (next()) if (c.isInstance(get())) return true;
    return false;
  }
}
