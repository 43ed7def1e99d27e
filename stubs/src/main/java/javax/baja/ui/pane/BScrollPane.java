/* Stand-in of the host framework's BScrollPane: one scrolled child (nothing is drawn). */
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BScrollBarPolicy;

/**
 * Keeps only the content child; policies and background are ignored.
 */
public class BScrollPane extends BWidget
{
  public BScrollPane() {}
  public BScrollPane(BWidget content) { setChild("content", content); }

  public void setHpolicy(BScrollBarPolicy p) {}
  public void setVpolicy(BScrollBarPolicy p) {}
  public void setViewportBackground(BBrush b) {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScrollPane.class);
}
