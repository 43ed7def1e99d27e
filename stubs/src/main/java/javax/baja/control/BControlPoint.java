/* Stand-in of the host framework's BControlPoint: a point whose "out" carries its value and status. */
package javax.baja.control;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BControlPoint extends BComponent
{
  public abstract BStatusValue getOutStatusValue();

  public static final Type TYPE = Sys.loadType(BControlPoint.class);
}
