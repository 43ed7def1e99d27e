/* Stand-in of the host framework's BDeviceExt: an extension component under a device. */
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceExt extends BComponent
{
  public BDevice getDevice() { return getParent() instanceof BDevice ? (BDevice)getParent() : null; }

  public static final Type TYPE = Sys.loadType(BDeviceExt.class);
}
