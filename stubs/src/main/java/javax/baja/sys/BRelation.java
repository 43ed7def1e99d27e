/*
 * Stand-in of the host framework's BRelation: held by a component, it relates it to another
 * component, its endpoint. A relation whose endpoint leaves the station is removed with it.
 */
package javax.baja.sys;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;

public class BRelation extends BStruct
{
  public static final Property endpointOrd = newProperty(0, BOrd.NULL, null);

  public BRelation() {}
  public BRelation(BOrd endpoint) { set(endpointOrd, endpoint); }

  public BOrd getEndpointOrd() { return (BOrd)get(endpointOrd); }

  /** Removes the relations to the component held by the station's components. */
  static void endpointRemoved(BComponent endpoint)
  {
    BOrd ord = endpoint.getHandleOrd();
    for (BComponent c : BComponentSpace.getComponents())
      for (BRelation r : c.getComponentRelations())
        if (r.getEndpointOrd().equals(ord)) c.remove(r);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelation.class);
}
