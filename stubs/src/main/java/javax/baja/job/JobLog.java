/* Stand-in of the host framework's JobLog: the entries a job writes while it runs. */
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;

public class JobLog
{
  private final List<JobLogItem> items = new ArrayList<>();

  public synchronized void add(JobLogItem item) { items.add(item); }
  public void message(String msg) { add(new JobLogItem(JobLogItem.MESSAGE, msg)); }
  public void start(String msg) { add(new JobLogItem(JobLogItem.START, msg)); }
  public void success(String msg) { add(new JobLogItem(JobLogItem.SUCCESS, msg)); }
  public void failed(String msg) { add(new JobLogItem(JobLogItem.FAILED, msg)); }
  public void failed(String msg, Throwable t) { add(new JobLogItem(JobLogItem.FAILED, msg, String.valueOf(t))); }
  public synchronized JobLogItem[] getItems() { return items.toArray(new JobLogItem[0]); }
  public synchronized int size() { return items.size(); }
}
