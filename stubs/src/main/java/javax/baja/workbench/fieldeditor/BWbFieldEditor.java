/*
 * Stand-in of the host framework's BWbFieldEditor: the editor of one value on a property sheet, a
 * widget with one content widget. loadValue hands the value to doLoadValue, saveValue returns what
 * doSaveValue makes of the value loaded last, and setModified marks the editor modified and tells
 * its WidgetSubscribers (an editor nested in another one). makeFor gives the editor of a simple
 * value: a text field, saved by parsing its text for the value's type; dialog answers as BDialog.
 */
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;

public class BWbFieldEditor extends BWidget
{
  private volatile BObject currentValue;
  private volatile boolean modified;

  public void setContent(BWidget w) { setChild("content", w); }
  public BWidget getContent() { return (BWidget)get("content"); }

  public BObject getCurrentValue() { return currentValue; }
  public void setReadonly(boolean v) { setEnabled(!v); }
  public boolean isModified() { return modified; }

  public void setModified()
  {
    modified = true;
    fireWidgetEvent(new BWidgetEvent(BWidgetEvent.MODIFIED, this));
  }

  public final void loadValue(BObject value) { loadValue(value, null); }

  public final void loadValue(BObject value, Context cx)
  {
    currentValue = value;
    try { doLoadValue(value, cx); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new IllegalStateException(e); }
    modified = false;
  }

  public final BObject saveValue() throws Exception { return saveValue(null); }

  public final BObject saveValue(Context cx) throws Exception
  {
    BObject v = doSaveValue(currentValue, cx);
    modified = false;
    return v;
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}

  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  /** The editor of a simple value: a text field holding the value's text. */
  public static BWbFieldEditor makeFor(BObject value)
  {
    if (!(value instanceof BSimple)) throw new IllegalArgumentException("no field editor for " + value.getType());
    return new BTextFE();
  }

  /**
   * Edits the value in a dialog. Nothing is shown: the dialog prints its title and the value and
   * takes the next scripted answer; OK (or YES) returns the value, CANCEL (or NO) null.
   */
  public static BObject dialog(BWidget owner, String title, BObject value)
  {
    Integer a = BDialog.answers.poll();
    boolean ok = a == null || a == BDialog.OK || a == BDialog.YES;
    BDialog.console.println("dialog editor '" + title + "': " + value + " -> " + (ok ? "ok" : "cancel"));
    return ok ? value : null;
  }

  static class BTextFE extends BWbFieldEditor
  {
    private final BTextField text = new BTextField();

    BTextFE()
    {
      setContent(text);
      new WidgetSubscriber()
      {
        @Override
        public void modified(BWidgetEvent e) { setModified(); }
      }.subscribe(text);
    }

    @Override
    protected void doLoadValue(BObject value, Context cx) { text.setText(value.toString()); }

    @Override
    protected BObject doSaveValue(BObject value, Context cx) throws Exception
    {
      try { return ((BSimple)value).decodeFromString(text.getText()); }
      catch (NumberFormatException e) { throw new javax.baja.workbench.CannotSaveException("not a number: " + text.getText()); }
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTextFE.class);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);
}
