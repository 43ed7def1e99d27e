/* Stand-in of the host framework's JobLogItem: one entry of a job's log. */
package javax.baja.job;

import javax.baja.sys.BAbsTime;

public class JobLogItem
{
  public static final int MESSAGE = 0;
  public static final int START = 1;
  public static final int SUCCESS = 2;
  public static final int CANCELED = 3;
  public static final int FAILED = 4;

  private static final String[] NAMES = { "message", "start", "success", "canceled", "failed" };

  private final int id;
  private final String message, details;
  private final BAbsTime timestamp = BAbsTime.now();

  public JobLogItem(int id, String message) { this(id, message, null); }
  public JobLogItem(int id, String message, String details) { this.id = id; this.message = message; this.details = details; }

  public int getId() { return id; }
  public String getMessage() { return message; }
  public String getDetails() { return details; }
  public BAbsTime getTimestamp() { return timestamp; }

  @Override
  public String toString()
  {
    return (id >= 0 && id < NAMES.length ? NAMES[id] : String.valueOf(id)) + ": " + message + (details == null ? "" : " (" + details + ")");
  }
}
