/* Stand-in of the host framework's BTabbedPane: panes under tab names, all kept as children (layout only). */
package javax.baja.ui.pane;

import javax.baja.naming.SlotPath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTabbedPane extends BWidget
{
  public void addPane(String tab, BWidget pane) { setChild(SlotPath.escape(tab), pane); }
  public void setShowSingleTab(boolean v) {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTabbedPane.class);
}
