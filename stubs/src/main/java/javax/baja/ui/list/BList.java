/* Stand-in of the host framework's BList: items and a selection; a user's pick sends actionPerformed. */
package javax.baja.ui.list;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;

public class BList extends BWidget
{
  private final List<Object> items = new CopyOnWriteArrayList<>();
  private volatile int selected = -1;

  public void addItem(Object item) { items.add(item); }
  public void addItem(javax.baja.gx.BImage icon, String text) { items.add(text); }
  public void setMultipleSelection(boolean v) {}
  public void removeAllItems() { items.clear(); selected = -1; }
  public int getItemCount() { return items.size(); }
  public Object getItem(int i) { return items.get(i); }
  public Object getSelectedItem() { return selected >= 0 && selected < items.size() ? items.get(selected) : null; }
  public int getSelectedIndex() { return selected; }
  public void setSelectedIndex(int i) { selected = i; }
  /** Selects the item; an enum's tag (e.g. "staticType") also selects the item of its display text ("Static Type"). */
  public void setSelectedItem(Object item)
  {
    selected = items.indexOf(item);
    for (int i = 0; selected < 0 && item instanceof String && i < items.size(); i++)
      if (String.valueOf(items.get(i)).replace(" ", "").equalsIgnoreCase((String)item)) selected = i;
  }

  /** The user picks the item whose text is given; false when there is none. */
  public boolean pick(String text)
  {
    for (int i = 0; i < items.size(); i++)
      if (String.valueOf(items.get(i)).equals(text))
      {
        selected = i;
        fireWidgetEvent(new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
        return true;
      }
    return false;
  }

  @Override
  public String describe() { return items + " selected " + getSelectedItem(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BList.class);
}
