/* Stand-in of the host framework's BFormat: a text with %path% parts filled from a target's slots. */
package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFormat extends BSimple
{
  public static final BFormat DEFAULT = new BFormat("");
  private final String format;

  private BFormat(String format) { this.format = format; }

  public static BFormat make(String format) { return new BFormat(format == null ? "" : format); }

  public String getFormat() { return format; }

  /** Replaces each %a.b% with the value of property a then b of the target ("%%" is a percent sign). */
  public String format(Object target, Context cx)
  {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < format.length())
    {
      int s = format.indexOf('%', i);
      int e = s < 0 ? -1 : format.indexOf('%', s + 1);
      if (s < 0 || e < 0) { sb.append(format.substring(i)); break; }
      sb.append(format, i, s);
      String path = format.substring(s + 1, e);
      sb.append(path.isEmpty() ? "%" : resolve(target, path, cx));
      i = e + 1;
    }
    return sb.toString();
  }
  public String format(Object target) { return format(target, null); }

  private static String resolve(Object target, String path, Context cx)
  {
    Object cur = target;
    for (String n : path.split("\\."))
    {
      if (!(cur instanceof BComplex)) return "";
      BValue v = ((BComplex)cur).get(n);
      if (v == null) return "";
      cur = v;
    }
    return cur instanceof BObject ? ((BObject)cur).toString(cx) : String.valueOf(cur);
  }

  @Override
  public boolean equals(Object o) { return o instanceof BFormat && ((BFormat)o).format.equals(format); }
  @Override
  public int hashCode() { return format.hashCode(); }
  @Override
  public String toString() { return format; }
  @Override
  public BObject decodeFromString(String s) { return make(s); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFormat.class);
}
