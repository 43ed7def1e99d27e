/*
 * Adds no slots or behavior of its own: it is a Sylk input/output param tagged for TR7X devices
 * through BITR7XConfig.
 */
package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The fan command of the device.
 */
public class BFanCommand
  extends BSylkInputOutputParam
  implements BITR7XConfig
{
  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BFanCommand.class);
}
