/* Stand-in of the host framework's BInsets: padding around a widget (nothing is drawn). */
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BInsets extends BSimple
{
  public static final BInsets DEFAULT = new BInsets(0);
  private final double size;

  private BInsets(double size) { this.size = size; }

  public static BInsets make(double size) { return new BInsets(size); }
  /**
   * Only top is kept in this stub; right, bottom and left are ignored, unlike the host's BInsets,
   * which keeps all four sides.
   */
  public static BInsets make(double top, double right, double bottom, double left) { return new BInsets(top); }

  @Override
  public String toString() { return String.valueOf(size); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInsets.class);
}
