/*
 * Stand-in of the host framework's BJob: submitted to the JobService, it runs on its own thread;
 * its state, progress and log can be followed until it completes. Resolved on the workbench's side,
 * a job is the workbench's copy: its properties follow the station's job, its log and cancel are the
 * station job's, and a Java field set on it stays on the copy.
 */
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.space.BComponentSpace;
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
  private BJob station, copy;

  public BJobState getJobState() { return (BJobState)get(jobState); }
  public void setJobState(BJobState s) { set(jobState, s, null); }
  public int getProgress() { return getInt(progress); }
  public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }
  public JobLog log() { return station != null ? station.log() : log; }
  public void cancel() { (station != null ? station : this).invoke(cancel, null, null); }

  /** The workbench's copy of this job, made once; the station's job keeps its properties current. */
  public synchronized BJob workbenchCopy()
  {
    if (station != null) return this;
    if (copy == null)
    {
      BJob c = (BJob)getType().getInstance();
      c.station = this;
      for (Property p : getFrozenPropertiesArray()) c.set(p, get(p).newCopy(), null);
      copy = c;
    }
    return copy;
  }

  @Override
  public void changed(Property p, Context cx)
  {
    BJob c = copy;
    if (c != null && !p.isDynamic()) c.set(p, get(p).newCopy(), null);
  }

  @Override
  public BOrd getNavOrd() { return station != null ? station.getNavOrd() : super.getNavOrd(); }
  @Override
  public String getName() { return station != null ? station.getName() : super.getName(); }

  /** True while the job's thread runs and no final state is set. */
  public boolean isAlive() { if (station != null) return station.isAlive(); return thread != null && thread.isAlive() && !getJobState().isComplete(); }

  /** True once the job is complete and its thread, with the events its end sent, is done. */
  public boolean hasEnded() { if (station != null) return station.hasEnded(); return getJobState().isComplete() && (thread == null || !thread.isAlive()); }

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
    BComponentSpace.onWorkbench(false);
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
