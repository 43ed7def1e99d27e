/* Stand-in of the host framework's BBacnetNetwork: the BACnet driver network that holds BACnet devices, with its comm layer. */
package javax.baja.bacnet;

import com.tridium.bacnet.stack.BacnetComm;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNetwork extends BDeviceNetwork
{
  private final BacnetComm comm = new BacnetComm();
  private final ExecutorService async = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "BacnetNetwork.async");
    t.setDaemon(true);
    return t;
  });

  public BacnetComm getBacnetComm() { return comm; }

  /** Runs the work on the network's worker thread. */
  public void postAsync(Runnable r) { async.execute(r); }

  /** Waits, at most the given time, until the work posted so far has run. */
  public void awaitAsync(long millis) throws Exception
  {
    async.submit(() -> {}).get(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
  }

  /** Moves a dynamic property to the first place among the dynamic slots. */
  public void reorderToTop(Property p)
  {
    List<Property> order = new ArrayList<>(Arrays.asList(getDynamicPropertiesArray()));
    order.remove(p);
    order.add(0, p);
    reorder(order.toArray(new Property[0]));
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNetwork.class);
}
