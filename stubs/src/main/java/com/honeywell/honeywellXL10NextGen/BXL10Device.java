/*
 * Stand-in of the older controller (the maker's other module, outside code; a device, not rebuilt):
 * a device that holds its control program in a "ControlProgram" slot added to it.
 */
package com.honeywell.honeywellXL10NextGen;

import javax.baja.driver.BDevice;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BXL10Device extends BDevice
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXL10Device.class);
}
