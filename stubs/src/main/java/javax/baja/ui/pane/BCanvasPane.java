/* Stand-in of the host framework's BCanvasPane: children at fixed places (nothing is drawn). */
package javax.baja.ui.pane;

import javax.baja.gx.BSize;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

public class BCanvasPane extends BWidget
{
  public void setViewSize(BSize s) {}
  public void setHalign(BHalign a) {}
  public void setValign(BValign a) {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCanvasPane.class);
}
