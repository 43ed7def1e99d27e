/* Stand-in of the host framework's BEdgePane: top, left, right, bottom and center children (nothing is drawn). */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BEdgePane extends BWidget
{
  public void setTop(BWidget w) { setChild("top", w); }
  public void setLeft(BWidget w) { setChild("left", w); }
  public void setRight(BWidget w) { setChild("right", w); }
  public void setBottom(BWidget w) { setChild("bottom", w); }
  public void setCenter(BWidget w) { setChild("center", w); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEdgePane.class);
}
