/* Stand-in of the host framework's BColor: a color kept as text (nothing is drawn). */
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BColor extends BSimple
{
  public static final BColor lightGrey = new BColor("#d3d3d3");
  public static final BColor DEFAULT = new BColor("#000000");
  public static final BColor red = new BColor("#ff0000");
  public static final BColor green = new BColor("#008000");
  private final String text;

  private BColor(String text) { this.text = text; }

  public static BColor make(String text) { return new BColor(text); }

  @Override
  public String toString() { return text; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BColor.class);
}
