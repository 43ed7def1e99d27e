/* Stand-in of the host framework's AbortException: a BACnet Abort answer, with its abort reason (1 buffer overflow). */
package javax.baja.bacnet.io;

import javax.baja.bacnet.BacnetException;

public class AbortException extends BacnetException
{
  private final int abortReason;

  public AbortException(int abortReason)
  {
    super("abort reason " + abortReason);
    this.abortReason = abortReason;
  }

  public int getAbortReason() { return abortReason; }
}
