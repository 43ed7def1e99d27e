package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A CO2 level sent to the device.
 */
public class BCO2Param
  extends BSylkSensorParam
  implements BITR4XConfig
{
  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BCO2Param.class);
}
