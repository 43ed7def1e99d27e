/* Stand-in of the host framework's CannotSaveException: an editor can't save what it holds. */
package javax.baja.workbench;

public class CannotSaveException extends Exception
{
  public CannotSaveException(String message) { super(message); }
}
