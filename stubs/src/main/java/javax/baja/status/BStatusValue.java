/* Stand-in of the host framework's BStatusValue: a value with its status. */
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BStatusValue extends BStruct
{
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus s) { set(status, s, null); }

  public static final Type TYPE = Sys.loadType(BStatusValue.class);
}
