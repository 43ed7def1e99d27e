/* Stand-in of the host framework's BWbView: a workbench view, a widget with one content widget. */
package javax.baja.workbench.view;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWbView extends BWidget
{
  public void setContent(BWidget w) { setChild("content", w); }
  public BWidget getContent() { return (BWidget)get("content"); }

  /** Keeps a widget that lives outside the content (a job bar) with the view. */
  public void attach(BWidget w) {}

  /** The value the view is on; null for a view on none. */
  public javax.baja.sys.BObject getCurrentValue() { return null; }

  public void activated() {}
  public void deactivated() {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbView.class);
}
