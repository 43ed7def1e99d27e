/* Stand-in of the host framework's BButton: press() sends actionPerformed when it is enabled and visible. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;

public class BButton extends BWidget
{
  private final String text;

  private final Command command;

  public BButton(String text) { this.text = text; this.command = null; }
  /** A button that invokes the command; it is enabled while the command is. */
  public BButton(Command command) { this.text = command.getLabel(); this.command = command; }

  @Override
  public boolean isEnabled() { return super.isEnabled() && (command == null || command.isEnabled()); }

  public String getText() { return text; }

  /** The user presses the button; a disabled or hidden button ignores it and says so. */
  public boolean press()
  {
    if (!isEnabled() || !isVisible()) return false;
    if (command != null) command.invoke();
    else fireWidgetEvent(new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
    return true;
  }

  @Override
  public String describe() { return text; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BButton.class);
}
