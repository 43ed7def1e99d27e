/* Stand-in of the host framework's BBacnetDeviceFolder: a folder of BACnet devices in a BACnet network. */
package javax.baja.bacnet;

import javax.baja.util.BFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDeviceFolder extends BFolder
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDeviceFolder.class);
}
