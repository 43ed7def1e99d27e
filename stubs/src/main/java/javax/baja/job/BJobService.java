/* Stand-in of the host framework's BJobService (slot:/Services/JobService): holds submitted jobs and runs each on its own thread. */
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJobService extends BComponent
{
  public BOrd submit(BJob job, Context cx)
  {
    add("job?", job);
    BOrd ord = job.getNavOrd();
    job.start(() -> job.execute(cx));
    return ord;
  }

  /** The station's job service. */
  public static BJobService getService() { return (BJobService)Sys.getService(TYPE); }

  public BJob[] getJobs() { return getChildren(BJob.class); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobService.class);
}
