/* Stand-in of the host framework's BSize: a width and height (nothing is drawn). */
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSize extends BSimple
{
  public static final BSize DEFAULT = new BSize(0, 0);
  public final double width, height;

  private BSize(double w, double h) { width = w; height = h; }

  public static BSize make(double w, double h) { return new BSize(w, h); }

  @Override
  public String toString() { return width + "," + height; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSize.class);
}
