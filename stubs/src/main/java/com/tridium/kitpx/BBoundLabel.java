/* Stand-in of the host framework's BBoundLabel: a label showing a formatted value. */
package com.tridium.kitpx;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;

public class BBoundLabel extends BLabel
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoundLabel.class);
}
