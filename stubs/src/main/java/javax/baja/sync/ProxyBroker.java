/* Stand-in of the host framework's ProxyBroker: the subscriber through which a workbench's views follow station components. */
package javax.baja.sync;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;

public class ProxyBroker extends Subscriber
{
  @Override
  public void event(BComponentEvent event) {}
}
