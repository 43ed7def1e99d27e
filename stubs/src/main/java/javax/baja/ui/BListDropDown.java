/* Stand-in of the host framework's BListDropDown: a drop-down over a BList. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;

public class BListDropDown extends BWidget
{
  private final BList list = new BList();

  public BListDropDown() { add("list", list); }

  public BList getList() { return list; }
  public Object getSelectedItem() { return list.getSelectedItem(); }
  public void setSelectedIndex(int i) { list.setSelectedIndex(i); }
  public int getSelectedIndex() { return list.getSelectedIndex(); }
  /** Selects the item and sends "modified", as the host's drop-down does. */
  public void setSelectedItem(Object item)
  {
    list.setSelectedItem(item);
    fireWidgetEvent(new BWidgetEvent(BWidgetEvent.MODIFIED, this));
  }

  /** The user picks the item with that text: the list sends actionPerformed, the drop-down "modified". */
  public boolean pick(String text)
  {
    if (!isEnabled() || !list.pick(text)) return false;
    fireWidgetEvent(new BWidgetEvent(BWidgetEvent.MODIFIED, this));
    return true;
  }

  @Override
  public String describe() { return "(" + list.getSelectedItem() + ") of " + list.getItemCount(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListDropDown.class);
}
