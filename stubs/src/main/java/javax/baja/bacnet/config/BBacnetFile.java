/* Stand-in of the host framework's BBacnetFile: a BACnet file object; writeFile writes a whole file to a device (AtomicWriteFile from the start). */
package javax.baja.bacnet.config;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;

public final class BBacnetFile
{
  private BBacnetFile() {}

  public static void writeFile(BBacnetDevice device, BBacnetObjectIdentifier fileId, byte[] data) throws BacnetException
  {
    ((BBacnetNetwork)device.getNetwork()).getBacnetComm().atomicWriteFile(device.getAddress(), fileId, 0, data);
  }
}
