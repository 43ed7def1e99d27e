/* Stand-in of the host framework's BLabel: keeps its text (nothing is drawn). */
package javax.baja.ui;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;

/**
 * Only the text is kept, null becoming empty; image, font, alignment, color and gap arguments are
 * ignored.
 */
public class BLabel extends BWidget
{
  private volatile String text;

  public BLabel() { this(""); }
  public BLabel(String text) { this.text = text == null ? "" : text; }
  public BLabel(BImage image, String text) { this(text); }
  public BLabel(String text, BHalign halign) { this(text); }
  public BLabel(String text, BFont font, BHalign halign) { this(text); }

  public String getText() { return text; }
  public void setText(String t) { text = t == null ? "" : t; }
  public void setTextIconGap(double gap) {}
  public void setFont(BFont f) {}
  public void setImage(BImage image) {}
  public void setForeground(BBrush b) {}
  public void setHalign(BHalign h) {}

  @Override
  public String describe() { return text; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabel.class);
}
