/* Stand-in of the host framework's BTextField: keeps its text and editable state. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BWidgetEvent;

public class BTextField extends BWidget
{
  private volatile String text = "";
  private volatile boolean editable = true;

  public BTextField() {}
  public BTextField(String text) { setText(text); }
  public BTextField(String text, int visibleColumns) { setText(text); }

  public String getText() { return text; }
  public void setText(String t) { text = t == null ? "" : t; }
  public boolean isEditable() { return editable; }
  public void setEditable(boolean v) { editable = v; }
  public void setCaretBlinking(boolean v) {}

  /** The user types the text: refused when disabled or not editable, else set and "modified" sent. */
  public boolean type(String t)
  {
    if (!isEnabled() || !editable) return false;
    setText(t);
    fireWidgetEvent(new BWidgetEvent(BWidgetEvent.MODIFIED, this));
    if (!t.isEmpty()) fireWidgetEvent(new BKeyEvent(BKeyEvent.KEY_TYPED, this, t.charAt(t.length() - 1)));
    return true;
  }

  @Override
  public String describe() { return "[" + text + "]" + (editable ? "" : " (read only)"); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextField.class);
}
