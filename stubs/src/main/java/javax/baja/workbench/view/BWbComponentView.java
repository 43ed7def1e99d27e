/* Stand-in of the host framework's BWbComponentView: a view on a component; components it registers for send it their events. */
package javax.baja.workbench.view;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWbComponentView extends BWbView
{
  private volatile BObject currentValue;
  private final Subscriber events = new Subscriber()
  {
    @Override
    public void event(BComponentEvent e) { handleComponentEvent(e); }
  };

  @Override
  public BObject getCurrentValue() { return currentValue; }

  /** Loads the view on a value, as the workbench does when it opens the view. */
  public void loadValue(BObject value, Context cx) throws Exception
  {
    currentValue = value;
    boolean was = BComponentSpace.onWorkbench(true);
    try { doLoadValue(value, cx); }
    finally { BComponentSpace.onWorkbench(was); }
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}

  public void registerForComponentEvents(BComponent c) { events.subscribe(c); }
  public void registerForComponentEvents(BComponent c, int depth) { events.subscribe(c, depth); }
  public void unregisterForComponentEvents(BComponent c) { events.unsubscribe(c); }
  public void unregisterForAllComponentEvents() { events.unsubscribeAll(); }
  public void handleComponentEvent(BComponentEvent e) {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbComponentView.class);
}
