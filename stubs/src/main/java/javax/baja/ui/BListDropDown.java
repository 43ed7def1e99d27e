/* Stand-in of the host framework's BListDropDown: a drop-down over a BList. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;

public class BListDropDown extends BWidget
{
  private final BList list = new BList();

  public BListDropDown() { add("list", list); }

  public BList getList() { return list; }
  public Object getSelectedItem() { return list.getSelectedItem(); }
  public void setSelectedIndex(int i) { list.setSelectedIndex(i); }

  @Override
  public String describe() { return "(" + list.getSelectedItem() + ") of " + list.getItemCount(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListDropDown.class);
}
