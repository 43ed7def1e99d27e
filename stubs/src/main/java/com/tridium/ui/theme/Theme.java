/* Stand-in of the host framework's Theme: the look of widgets (nothing is drawn). */
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;

public final class Theme
{
  private static final Theme WIDGET = new Theme();

  public static Theme widget() { return WIDGET; }

  public BBrush getWindowBackground() { return BBrush.make("window"); }

  public static Theme label() { return WIDGET; }

  /**
   * Each font here is BFont.DEFAULT; the host's Theme takes its fonts from the active theme.
   */
  public javax.baja.gx.BFont getTextFont() { return javax.baja.gx.BFont.DEFAULT; }
  public javax.baja.gx.BFont getBoldText() { return javax.baja.gx.BFont.DEFAULT; }
  public javax.baja.gx.BFont getLargeFont() { return javax.baja.gx.BFont.DEFAULT; }
  public BBrush getControlBackground() { return BBrush.make("control"); }
}
