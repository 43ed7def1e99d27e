/*
 * A Sylk input/output param tagged for TR7X devices, with one child component holding its
 * TR7X-specific override settings.
 */
package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The occupancy override command of the device.
 */
public class BOccupancyOverrideCommand
  extends BSylkInputOutputParam
  implements BITR7XConfig
{
  /**
   * getTr7xConfig casts the slot value back to BTR7XOccupancyOverrideAdditionalConfig.
   */
  public static final Property tr7xConfig = newProperty(0, new BTR7XOccupancyOverrideAdditionalConfig(), null);

  public BTR7XOccupancyOverrideAdditionalConfig getTr7xConfig() {return (BTR7XOccupancyOverrideAdditionalConfig)get(tr7xConfig);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BOccupancyOverrideCommand.class);
}
