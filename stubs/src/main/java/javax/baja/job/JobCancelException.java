/* Stand-in of the host framework's JobCancelException: thrown by a job that stops on cancel. */
package javax.baja.job;

public class JobCancelException extends RuntimeException
{
  public JobCancelException() { super("canceled"); }
}
