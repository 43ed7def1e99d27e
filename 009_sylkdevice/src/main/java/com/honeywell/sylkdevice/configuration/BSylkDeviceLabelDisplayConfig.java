package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Which labels a TR7X device shows on its screen.
 */
public class BSylkDeviceLabelDisplayConfig
  extends BSylkComponent
{
  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkDeviceLabelDisplayConfig.class);
}
