/*
 * A Sylk input param tagged for TR7X devices, carrying one child component for its TR7X-specific
 * status settings.
 */
package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The occupancy status shown on the device.
 */
public class BOccupancyStatus
  extends BSylkInputParam
  implements BITR7XConfig
{
  /**
   * getTr7xConfig casts this slot's value back to BTR7XOccupancyStatusAdditionalConfig.
   */
  public static final Property tr7xConfig = newProperty(0, new BTR7XOccupancyStatusAdditionalConfig(), null);

  public BTR7XOccupancyStatusAdditionalConfig getTr7xConfig() {return (BTR7XOccupancyStatusAdditionalConfig)get(tr7xConfig);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BOccupancyStatus.class);
}
