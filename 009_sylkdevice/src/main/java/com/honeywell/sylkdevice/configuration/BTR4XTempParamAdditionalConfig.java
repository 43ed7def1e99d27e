package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Additional configuration of a temperature param on a TR4X device.
 The sensor offset is sent to the device.
 */
public class BTR4XTempParamAdditionalConfig
  extends BSylkComponent
  implements BITR4XConfig
{
  public static final Property defaultSensorOffsetValue = newProperty(0, 0f, null);

  public float getDefaultSensorOffsetValue() {return getFloat(defaultSensorOffsetValue);}
  public void setDefaultSensorOffsetValue(float v) {setFloat(defaultSensorOffsetValue, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR4XTempParamAdditionalConfig.class);
}
