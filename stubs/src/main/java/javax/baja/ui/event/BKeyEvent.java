/* Stand-in of the host framework's BKeyEvent: a key typed into a widget. */
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BKeyEvent extends BWidgetEvent
{
  public static final int KEY_TYPED = 402;

  private final char keyChar;

  public BKeyEvent(int id, BWidget widget, char keyChar) { super(id, widget); this.keyChar = keyChar; }

  public char getKeyChar() { return keyChar; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeyEvent.class);
}
