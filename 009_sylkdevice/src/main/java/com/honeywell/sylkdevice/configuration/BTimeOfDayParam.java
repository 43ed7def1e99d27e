package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The time of day of a Sylk time, in minutes since midnight.
 */
public class BTimeOfDayParam
  extends BSylkInputParam
  implements BITR7XConfig
{
  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTimeOfDayParam.class);
}
