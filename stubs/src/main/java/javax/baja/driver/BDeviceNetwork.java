/* Stand-in of the host framework's BDeviceNetwork: a driver network holding devices. */
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceNetwork extends BComponent
{
  public BDevice[] getDevices() { return getChildren(BDevice.class); }

  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);
}
