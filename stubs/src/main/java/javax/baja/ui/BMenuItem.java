/* Stand-in of the host framework's BMenuItem: a menu entry with a text and the command it invokes; a submenu is its child BMenu. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMenuItem extends BWidget
{
  private final String text;
  private volatile Command command;

  public BMenuItem(String text, Command command) { this.text = text; this.command = command; }
  public BMenuItem(Command command) { this(command.getLabel(), command); }

  public String getText() { return text; }
  public Command getCommand() { return command; }
  public void setCommand(Command c) { command = c; }

  @Override
  public boolean isEnabled() { return super.isEnabled() && (command == null || command.isEnabled()); }

  @Override
  public String describe() { return text; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenuItem.class);
}
