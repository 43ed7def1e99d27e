package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class of the params that read a sensor value of the wall module.
 */
public abstract class BSylkSensorParam
  extends BSylkOutputParam
{
  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkSensorParam.class);
}
