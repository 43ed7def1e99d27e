/* Stand-in of the host framework's BSimpleJob: a job whose work is run(Context); it succeeds unless run throws. */
package javax.baja.job;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSimpleJob extends BJob
{
  public abstract void run(Context cx) throws Exception;

  @Override
  public void doRun(Context cx) throws Exception
  {
    run(cx);
    if (!getJobState().isComplete() && getJobState() != BJobState.canceling) complete(BJobState.success);
  }

  public static final Type TYPE = Sys.loadType(BSimpleJob.class);
}
