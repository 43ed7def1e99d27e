/* Stand-in of the host framework's BacnetException: a BACnet service that failed. */
package javax.baja.bacnet;

public class BacnetException extends Exception
{
  public BacnetException(String msg) { super(msg); }
}
