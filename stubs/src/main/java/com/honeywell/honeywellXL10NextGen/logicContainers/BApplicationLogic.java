/* Stand-in of the older controller's program (outside code): a container of function blocks, points and macros, linked to each other. */
package com.honeywell.honeywellXL10NextGen.logicContainers;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BApplicationLogic extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BApplicationLogic.class);
}
