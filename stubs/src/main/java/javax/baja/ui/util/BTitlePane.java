/* Stand-in of the host framework's BTitlePane: a pane with a title above one content widget. */
package javax.baja.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;

public class BTitlePane extends BWidget
{
  public BTitlePane() {}
  public BTitlePane(String title, BWidget content) { setChild("title", new BLabel(title)); setContent(content); }

  public void setContent(BWidget w) { setChild("content", w); }
  public BWidget getContent() { return (BWidget)get("content"); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTitlePane.class);
}
