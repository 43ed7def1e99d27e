/* Stand-in of the host framework's BStation: the root of the component tree, with Services/JobService and Drivers. */
package javax.baja.sys;

import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJobService;
import javax.baja.util.BServiceContainer;

public class BStation extends BComponent
{
  /** Adds the standard containers and starts the station. */
  public void boot()
  {
    mountTree();
    BServiceContainer services = new BServiceContainer();
    add("Services", services);
    services.add("JobService", new BJobService());
    add("Drivers", new BDriverContainer());
    start();
  }

  public String getStationName() { return "station"; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStation.class);
}
