/* Stand-in of the host framework's Subscriber: receives the events of the components it subscribes. */
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;

public abstract class Subscriber
{
  private final List<BComponent> subscribed = new ArrayList<>();

  public abstract void event(BComponentEvent event);

  public synchronized void subscribe(BComponent c)
  {
    if (subscribed.contains(c)) return;
    subscribed.add(c);
    boolean first = c.subscribers.isEmpty();
    c.subscribers.add(this);
    if (first) c.subscribed();
  }

  public void subscribe(BComponent[] cs) { for (BComponent c : cs) subscribe(c); }
  /**
   * The depth is ignored in this stub, so only c itself is subscribed, whereas the framework's
   * subscribe also subscribes the component's descendants down to that depth.
   */
  public void subscribe(BComponent c, int depth) { subscribe(c); }

  public synchronized void unsubscribe(BComponent c)
  {
    if (!subscribed.remove(c)) return;
    c.subscribers.remove(this);
    if (c.subscribers.isEmpty()) c.unsubscribed();
  }

  public synchronized void unsubscribeAll() { for (BComponent c : getComponents()) unsubscribe(c); }
  public synchronized BComponent[] getComponents() { return subscribed.toArray(new BComponent[0]); }
  public synchronized boolean isSubscribed(BComponent c) { return subscribed.contains(c); }
}
