/* Stand-in of the older controller's macro (outside code): a program part whose own slots feed its blocks or show their outputs. */
package com.honeywell.honeywellXL10NextGen.logicContainers;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMacro extends BApplicationLogic implements BIMacro
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMacro.class);
}
