/* Stand-in of the host framework's BBorderPane: a content widget with an optional title (nothing is drawn). */
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BWidget;

/**
 * Only content and title children are kept; border, padding, inset and fill arguments are ignored.
 */
public class BBorderPane extends BWidget
{
  public BBorderPane() {}
  public BBorderPane(BWidget content) { setContent(content); }
  public BBorderPane(BWidget content, BWidget title) { setChild("title", title); setContent(content); }
  public BBorderPane(BWidget content, BBorder border, BInsets padding) { setContent(content); }
  public BBorderPane(BWidget content, double top, double right, double bottom, double left) { setContent(content); }

  public void setContent(BWidget w) { setChild("content", w); }
  public BWidget getContent() { return (BWidget)get("content"); }
  public void setFill(BBrush b) {}
  public void setPadding(BInsets i) {}
  public void setBorder(BBorder b) {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorderPane.class);
}
