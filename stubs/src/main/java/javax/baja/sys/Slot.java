/* Stand-in of the host framework's Slot: a named property, action or topic of a complex. */
package javax.baja.sys;

public abstract class Slot
{
  String name;
  int flags;
  BFacets facets;
  Type declaringType;
  BComplex owner;          // set for dynamic slots only

  Slot(int flags, BFacets facets)
  {
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public String getName() { return name; }
  public int getDefaultFlags() { return flags; }
  public int getFlags() { return owner == null ? flags : owner.getFlags(this); }
  public BFacets getFacets() { return owner == null ? facets : owner.getSlotFacets(this); }
  public String getDisplayName(Context cx) { return owner != null ? owner.getDisplayName(this, cx) : TextUtil.friendly(name); }
  /**
   * Only the friendly form of the name; the framework's Slot first looks the name up in the
   * declaring module's lexicon.
   */
  public String getDefaultDisplayName(Context cx) { return TextUtil.friendly(name); }
  public Type getDeclaringType() { return declaringType; }
  public boolean isFrozen() { return owner == null; }
  public boolean isDynamic() { return owner != null; }

  public boolean isProperty() { return this instanceof Property; }
  public boolean isAction() { return this instanceof Action; }
  public boolean isTopic() { return this instanceof Topic; }
  public Property asProperty() { return (Property)this; }
  public Action asAction() { return (Action)this; }
  public Topic asTopic() { return (Topic)this; }

  public String toString() { return name; }
}
