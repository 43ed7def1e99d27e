/* Stand-in of the host framework's BBorder (nothing is drawn). */
package javax.baja.ui;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Four named border constants whose toString returns the style name.
 */
public final class BBorder extends BSimple
{
  public static final BBorder DEFAULT = new BBorder("default");
  public static final BBorder none = new BBorder("none");
  public static final BBorder solid = new BBorder("solid");
  public static final BBorder inset = new BBorder("inset");
  private final String style;

  private BBorder(String style) { this.style = style; }

  @Override
  public String toString() { return style; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorder.class);
}
