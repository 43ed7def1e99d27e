/* Stand-in of the host framework's BImage: only the image's ord is kept; a missing image is a blank placeholder. */
package javax.baja.gx;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BImage extends BSimple
{
  public static final BImage NULL = new BImage(BOrd.NULL);
  private final BOrd ord;

  private BImage(BOrd ord) { this.ord = ord; }

  public static BImage make(BOrd ord) { return new BImage(ord); }
  public static BImage make(javax.baja.sys.BIcon icon) { return new BImage(BOrd.make(icon.toString())); }

  public BImage getDisabledImage() { return this; }

  @Override
  public String toString() { return ord.toString(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImage.class);
}
