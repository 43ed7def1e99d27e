/* Stand-in of the host framework's BSplitPane: two widgets side by side or one above the other (layout only). */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;

public class BSplitPane extends BWidget
{
  public void setWidget1(BWidget w) { setChild("widget1", w); }
  public void setWidget2(BWidget w) { setChild("widget2", w); }
  public BWidget getWidget2() { return (BWidget)get("widget2"); }
  public void setOrientation(BOrientation o) {}
  public void setDividerPosition(double position) {}
  public void setMoveableDivider(boolean v) {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSplitPane.class);
}
