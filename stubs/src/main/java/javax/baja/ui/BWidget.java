/*
 * Stand-in of the host framework's BWidget. No renderer is rebuilt: a widget draws nothing but keeps
 * its enabled and visible state, its children (its widget properties) and the text that describe()
 * returns, and it sends widget events (press, modify, focus) to its WidgetSubscribers.
 */
package javax.baja.ui;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;

public class BWidget extends BComponent
{
  private volatile boolean enabled = true;
  private volatile boolean visible = true;

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean v) { enabled = v; }
  public boolean isVisible() { return visible; }
  public void setVisible(boolean v) { visible = v; }

  public void setBounds(double x, double y, double w, double h) {}
  public void requestFocus() {}
  public void relayout() {}
  public void relayoutSync() {}
  public void repaint() {}
  public void computePreferredSize() {}

  public BWidget getParentWidget() { return getParent() instanceof BWidget ? (BWidget)getParent() : null; }
  public BWidget[] getChildWidgets() { return getChildren(BWidget.class); }

  /** The text the headless workbench prints for this widget; "" for a plain container. */
  public String describe() { return ""; }

  public void fireFocusEvent(BFocusEvent e) { fireWidgetEvent(e); }

  /** Sends the event to the widget's WidgetSubscribers. */
  public void fireWidgetEvent(BWidgetEvent e)
  {
    boolean was = BComponentSpace.onWorkbench(true);
    try { for (Subscriber s : getSubscribers()) if (s instanceof WidgetSubscriber) ((WidgetSubscriber)s).widgetEvent(e); }
    finally { BComponentSpace.onWorkbench(was); }
  }

  /** Puts a child widget under the name, replacing what was there. */
  protected void setChild(String name, BWidget w)
  {
    if (get(name) != null) remove(name);
    if (w == null) return;
    if (w.getParent() != null) w.getParent().remove(w);
    add(name, (BValue)w);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidget.class);
}
