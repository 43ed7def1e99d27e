/* Stand-in of the host framework's BWindowEvent: a dialog window was opened or closed. */
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWindowEvent extends BWidgetEvent
{
  public static final int WINDOW_OPENED = 200;
  public static final int WINDOW_CLOSED = 202;

  public BWindowEvent(int id, BWidget window) { super(id, window); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWindowEvent.class);
}
