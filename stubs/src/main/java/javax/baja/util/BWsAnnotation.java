/* Stand-in of the host framework's BWsAnnotation: a component's place and size on the wire sheet. */
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWsAnnotation extends BSimple
{
  public static final BWsAnnotation DEFAULT = new BWsAnnotation(0, 0, 8, 0);

  public final int p;
  public final int q;
  public final int wixelWidth;
  public final int wixelHeight;

  private BWsAnnotation(int p, int q, int wixelWidth, int wixelHeight)
  {
    this.p = p;
    this.q = q;
    this.wixelWidth = wixelWidth;
    this.wixelHeight = wixelHeight;
  }

  public static BWsAnnotation make(int p, int q) { return make(p, q, DEFAULT.wixelWidth); }
  public static BWsAnnotation make(int p, int q, int wixelWidth) { return new BWsAnnotation(p, q, wixelWidth, 0); }
  public static BWsAnnotation make(int p, int q, int wixelWidth, int wixelHeight) { return new BWsAnnotation(p, q, wixelWidth, wixelHeight); }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof BWsAnnotation)) return false;
    BWsAnnotation a = (BWsAnnotation)o;
    return a.p == p && a.q == q && a.wixelWidth == wixelWidth && a.wixelHeight == wixelHeight;
  }
  @Override
  public int hashCode() { return ((p * 31 + q) * 31 + wixelWidth) * 31 + wixelHeight; }
  @Override
  public String toString() { return p + "," + q + "," + wixelWidth + "," + wixelHeight; }
  @Override
  public BObject decodeFromString(String s)
  {
    String[] v = s.split(",");
    return make(Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()), Integer.parseInt(v[2].trim()),
      v.length > 3 ? Integer.parseInt(v[3].trim()) : 0);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWsAnnotation.class);
}
