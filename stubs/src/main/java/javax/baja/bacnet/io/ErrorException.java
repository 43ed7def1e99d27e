/* Stand-in of the host framework's ErrorException: a BACnet Error answer, with its error class and code. */
package javax.baja.bacnet.io;

import javax.baja.bacnet.BacnetException;

public class ErrorException extends BacnetException
{
  /** The error class and code of a BACnet Error answer (class 2 property, code 32 unknown-property). */
  public static final class ErrorType
  {
    private final int errorClass;
    private final int errorCode;
    public ErrorType(int errorClass, int errorCode) { this.errorClass = errorClass; this.errorCode = errorCode; }
    public int getErrorClass() { return errorClass; }
    public int getErrorCode() { return errorCode; }
  }

  private final ErrorType errorType;

  public ErrorException(int errorClass, int errorCode)
  {
    super("error class " + errorClass + " code " + errorCode);
    errorType = new ErrorType(errorClass, errorCode);
  }

  public ErrorType getErrorType() { return errorType; }
}
