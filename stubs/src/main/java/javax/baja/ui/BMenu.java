/* Stand-in of the host framework's BMenu: a popup menu holding its items by name. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMenu extends BWidget
{
  public BMenuItem[] getMenuItems() { return getChildren(BMenuItem.class); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenu.class);
}
