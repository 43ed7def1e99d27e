/* Stand-in of the host framework's OrdTarget: what an ord resolved to. */
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public class OrdTarget
{
  private final BOrd ord;
  private final BObject object;

  OrdTarget(BOrd ord, BObject object) { this.ord = ord; this.object = object; }

  /** A target for an object that no ord names, such as a component outside the station or a query's table. */
  public static OrdTarget unmounted(BObject object) { return new OrdTarget(BOrd.NULL, object); }

  public BOrd getOrd() { return ord; }
  public BObject get() { return object; }
  public BComponent getComponent() { return object instanceof BComponent ? (BComponent)object : null; }
}
