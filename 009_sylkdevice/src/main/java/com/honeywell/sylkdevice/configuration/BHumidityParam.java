/*
 * Extends the Sylk sensor param with two child components that hold the extra settings for TR4X
 * and TR7X devices, and tags the param for both device families.
 */
package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A humidity sent to the device, with its TR4X and TR7X configurations.
 */
public class BHumidityParam
  extends BSylkSensorParam
  implements BITR7XConfig, BITR4XConfig
{
  /**
   * The getters cast the slot value back to its concrete config class. A value of another type
   * placed in either slot would make them throw ClassCastException.
   */
  public static final Property tr4xConfig = newProperty(0, new BTR4XHumidityParamAdditionalConfig(), null);
  public static final Property tr7xConfig = newProperty(0, new BTR7XHumidityParamAdditionalConfig(), null);

  public BTR4XHumidityParamAdditionalConfig getTR4XConfig() {return (BTR4XHumidityParamAdditionalConfig)get(tr4xConfig);}
  public BTR7XHumidityParamAdditionalConfig getTR7XConfig() {return (BTR7XHumidityParamAdditionalConfig)get(tr7xConfig);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BHumidityParam.class);
}
