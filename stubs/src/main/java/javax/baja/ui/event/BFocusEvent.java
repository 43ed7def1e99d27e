/* Stand-in of the host framework's BFocusEvent: focus gained (1004) or lost (1005). */
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Adds a temporary flag to the widget event.
 */
public class BFocusEvent extends BWidgetEvent
{
  private final boolean temporary;

  public BFocusEvent(int id, BWidget widget, boolean temporary) { super(id, widget); this.temporary = temporary; }

  public boolean isTemporary() { return temporary; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFocusEvent.class);
}
