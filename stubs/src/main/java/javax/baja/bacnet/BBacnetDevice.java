/* Stand-in of the host framework's BBacnetDevice: a BACnet device under a BACnet network. */
package javax.baja.bacnet;

import javax.baja.driver.BDevice;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetDevice extends BDevice
{
  public static final Type TYPE = Sys.loadType(BBacnetDevice.class);
}
