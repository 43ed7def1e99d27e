package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The occupancy bypass time of the device.
 */
public class BBypassTimeParam
  extends BSylkInputOutputParam
  implements BITR7XConfig
{
  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BBypassTimeParam.class);
}
