/*
 * A temperature sensor param with a unit choice and two nested configuration components, one for
 * TR4X and one for TR7X devices.
 */
package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.enums.BParameterTempUnitsEnum;

import javax.baja.sys.BEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A temperature sent to the device, with its units and its TR4X and TR7X configurations.
 */
public class BTemperatureParam
  extends BSylkSensorParam
  implements BITR7XConfig, BITR4XConfig
{
  public static final Property temperatureUnit = newProperty(0, BParameterTempUnitsEnum.DEFAULT, null);
  /**
   * Each of the two config properties has a new instance as its default. The getters cast straight
   * to the concrete types, so a child of another type in these slots makes them throw
   * ClassCastException.
   */
  public static final Property tr4xConfig = newProperty(0, new BTR4XTempParamAdditionalConfig(), null);
  public static final Property tr7xConfig = newProperty(0, new BTR7XTempParamAdditionalConfig(), null);

  /**
   * Returned as a plain BEnum, not as BParameterTempUnitsEnum; its default is celsius.
   */
  public BEnum getTemperatureUnit() {return (BEnum)get(temperatureUnit);}
  public void setTemperatureUnit(BEnum v) {set(temperatureUnit, v, null);}
  public BTR4XTempParamAdditionalConfig getTR4XConfig() {return (BTR4XTempParamAdditionalConfig)get(tr4xConfig);}
  public BTR7XTempParamAdditionalConfig getTR7XConfig() {return (BTR7XTempParamAdditionalConfig)get(tr7xConfig);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTemperatureParam.class);
}
