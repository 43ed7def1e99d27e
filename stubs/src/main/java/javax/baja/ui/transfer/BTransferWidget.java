/* Stand-in of the host framework's BTransferWidget: a widget whose selection can be cut, copied and deleted (the nav tree). */
package javax.baja.ui.transfer;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTransferWidget extends BWidget
{
  private volatile BObject[] selection = new BObject[0];

  /** What is selected in the widget: what its cut, copy and delete act on. */
  public BObject[] getSelectedObjects() { return selection.clone(); }
  public void setSelectedObjects(BObject[] objects) { selection = objects.clone(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTransferWidget.class);
}
