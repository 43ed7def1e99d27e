/* Stand-in of the host workbench's BWireSheet: the view of a component's children and their links; its content is a title pane holding the wire sheet pane. */
package javax.baja.wiresheet;

import com.tridium.wiresheet.BWireSheetPane;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.BTitlePane;
import javax.baja.workbench.view.BWbComponentView;

public class BWireSheet extends BWbComponentView
{
  @Override
  public void doLoadValue(BObject value, Context cx)
  {
    setContent(new BTitlePane(((BComponent)value).getDisplayName(cx), new BWireSheetPane((BComponent)value)));
  }

  public BWireSheetPane getWireSheetPane() { return (BWireSheetPane)((BTitlePane)getContent()).getContent(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWireSheet.class);
}
