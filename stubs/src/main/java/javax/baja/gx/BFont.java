/* Stand-in of the host framework's BFont: a font name, size and style (nothing is drawn). */
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFont extends BSimple
{
  public static final BFont DEFAULT = new BFont("sans-serif", 12, 0);
  private final String name;
  private final double size;
  private final int style;

  private BFont(String name, double size, int style) { this.name = name; this.size = size; this.style = style; }

  /** A font from its text form, e.g. "bold 14pt": a style word, a size in points, else the name. */
  public static BFont make(String text)
  {
    String name = DEFAULT.name;
    double size = DEFAULT.size;
    int style = 0;
    for (String w : text.trim().split("\\s+"))
    {
      if (w.equals("bold")) style = 1;
      else if (w.endsWith("pt")) size = Double.parseDouble(w.substring(0, w.length() - 2));
      else if (!w.isEmpty()) name = w;
    }
    return new BFont(name, size, style);
  }

  public static BFont make(String name, double size) { return new BFont(name, size, 0); }
  public static BFont make(String name, double size, int style) { return new BFont(name, size, style); }

  public String getName() { return name; }

  @Override
  public String toString() { return name + " " + size + (style != 0 ? " bold" : ""); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFont.class);
}
