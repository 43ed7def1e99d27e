/* Stand-in of the host framework's BWidgetEvent: an event a widget sends to its subscribers. */
package javax.baja.ui.event;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * An id and source widget; the empty constructor gives id 0, null widget.
 */
public class BWidgetEvent extends BValue
{
  public static final int ACTION_PERFORMED = 1;
  public static final int MODIFIED = 2;
  public static final int FOCUS_GAINED = 1004;
  public static final int FOCUS_LOST = 1005;

  private final int id;
  private final BWidget widget;

  public BWidgetEvent() { this(0, null); }
  public BWidgetEvent(int id, BWidget widget) { this.id = id; this.widget = widget; }

  public int getId() { return id; }
  public BWidget getWidget() { return widget; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetEvent.class);
}
