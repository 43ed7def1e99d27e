/* Stand-in of the host framework's BGridPane: children in rows of a number of columns (nothing is drawn). */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

public class BGridPane extends BWidget
{
  public BGridPane() {}
  public BGridPane(int columns) {}
  public BGridPane(int columns, BWidget[] widgets) { for (BWidget w : widgets) add(null, w); }

  public void setColumnGap(double g) {}
  public void setUniformColumnWidth(boolean v) {}
  public void setRowGap(double g) {}
  public void setColumnAlign(BHalign a) {}
  public void setRowAlign(BValign a) {}
  public void setHalign(BHalign a) {}
  public void setValign(BValign a) {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGridPane.class);
}
