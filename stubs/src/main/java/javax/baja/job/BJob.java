/*
 * Stand-in of the host framework's BJob: submitted to the JobService, it runs on its own thread;
 * its state, progress and log can be followed until it completes.
 */
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJob extends BComponent
{
  public static final Property jobState = newProperty(Flags.READONLY | Flags.TRANSIENT, BJobState.unknown, null);
  public static final Property progress = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, null);
  public static final Property startTime = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);
  public static final Property endTime = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);
  public static final Action cancel = newAction(0, null);

  private final JobLog log = new JobLog();
  private volatile Thread thread;

  public BJobState getJobState() { return (BJobState)get(jobState); }
  public void setJobState(BJobState s) { set(jobState, s, null); }
  public int getProgress() { return getInt(progress); }
  public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }
  public JobLog log() { return log; }
  public void cancel() { invoke(cancel, null, null); }

  /** True while the job's thread runs and no final state is set. */
  public boolean isAlive() { return thread != null && thread.isAlive() && !getJobState().isComplete(); }

  /** True once the job is complete and its thread, with the events its end sent, is done. */
  public boolean hasEnded() { return getJobState().isComplete() && (thread == null || !thread.isAlive()); }

  public void progress(int percent) { setInt(progress, percent, null); }

  /** Sets the final state and end time, once. */
  public synchronized void complete(BJobState state)
  {
    if (getJobState().isComplete()) return;
    set(endTime, BAbsTime.now(), null);
    if (state == BJobState.success) log.success("Success");
    else if (state == BJobState.canceled) log.add(new JobLogItem(JobLogItem.CANCELED, "Canceled"));
    setJobState(state);
  }

  public void doCancel()
  {
    if (!getJobState().isComplete()) setJobState(BJobState.canceling);
  }

  /** Submits the job to the station's JobService and returns its ord. */
  public BOrd submit(Context cx)
  {
    BJobService service = (BJobService)Sys.getService(BJobService.TYPE);
    return service.submit(this, cx);
  }

  /** Called by the JobService on the job's own thread. */
  void execute(Context cx)
  {
    thread = Thread.currentThread();
    set(startTime, BAbsTime.now(), null);
    setJobState(BJobState.running);
    log.start("Started");
    try
    {
      doRun(cx);
    }
    catch (JobCancelException e)
    {
      complete(BJobState.canceled);
    }
    catch (Throwable t)
    {
      failed(t);
    }
    finally
    {
      if (!getJobState().isComplete()) complete(getJobState() == BJobState.canceling ? BJobState.canceled : BJobState.success);
    }
  }

  /** The job's work. */
  public abstract void doRun(Context cx) throws Exception;

  /** Logs the error and completes as failed. */
  public void failed(Throwable t)
  {
    log.failed(t.getMessage() == null ? t.toString() : t.getMessage(), t);
    complete(BJobState.failed);
  }

  Thread start(Runnable r)
  {
    Thread t = new Thread(r, "Job:" + getName());
    t.setDaemon(true);
    thread = t;
    t.start();
    return t;
  }

  public static final Type TYPE = Sys.loadType(BJob.class);
}
