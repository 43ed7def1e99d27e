/* Stand-in of the host framework's BDevice: a device component under a device network (or anywhere in the station). */
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDevice extends BComponent
{
  /** The nearest device network above this device, or null. */
  public BDeviceNetwork getNetwork()
  {
    for (BComponent c = getParentComponent(); c != null; c = c.getParentComponent())
      if (c instanceof BDeviceNetwork) return (BDeviceNetwork)c;
    return null;
  }

  public static final Type TYPE = Sys.loadType(BDevice.class);
}
