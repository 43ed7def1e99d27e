/* Stand-in of the host framework's Property slot. */
package javax.baja.sys;

public class Property extends Slot
{
  BValue defaultValue;

  protected Property(int flags, BValue def, BFacets facets)
  {
    super(flags, facets);
    this.defaultValue = def;
  }

  /** A frozen property's declared default; a dynamic property's current value. */
  public BValue getDefaultValue() { return owner != null ? owner.get(this) : defaultValue; }

  /** The type of the value the property holds. */
  public Type getType() { BValue v = getDefaultValue(); return v == null ? BValue.TYPE : v.getType(); }
}
