/* Stand-in of the host framework's BBrush: a fill kept as text (nothing is drawn). */
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBrush extends BSimple
{
  public static final BBrush DEFAULT = new BBrush("");
  private final String text;

  private BBrush(String text) { this.text = text; }

  public static BBrush make(String text) { return new BBrush(text); }
  public static BBrush makeSolid(BColor c) { return new BBrush(c.toString()); }

  @Override
  public String toString() { return text; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBrush.class);
}
