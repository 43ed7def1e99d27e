/* Stand-in of the host framework's BBacnetNetwork: the BACnet driver network that holds BACnet devices. */
package javax.baja.bacnet;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNetwork extends BDeviceNetwork
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNetwork.class);
}
