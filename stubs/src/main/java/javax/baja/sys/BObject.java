/* Stand-in of the host framework's BObject: the root of every typed object. */
package javax.baja.sys;

public abstract class BObject
{
  public Type getType() { return Sys.loadType(getClass()); }

  public boolean isComponent() { return this instanceof BComponent; }
  public BComponent asComponent() { return (BComponent)this; }
  public boolean isSimple() { return this instanceof BSimple; }
  public boolean isComplex() { return this instanceof BComplex; }
  public BComplex asComplex() { return (BComplex)this; }
  public BValue asValue() { return (BValue)this; }

  /** Equal in value: simples compare by equals, complexes slot by slot. */
  public boolean equivalent(Object o) { return equals(o); }

  public BIcon getIcon() { return BIcon.std("object.png"); }

  /** The views, editors and handlers registered on this object's type. */
  public javax.baja.agent.AgentList getAgents(Context cx) { return Sys.getRegistry().getAgents(getType()); }

  public String toString(Context cx) { return toString(); }

  public static final Type TYPE = Sys.loadType(BObject.class);
}
