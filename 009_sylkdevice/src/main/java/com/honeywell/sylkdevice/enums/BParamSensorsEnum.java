/*
 * A frozen enum naming the sensor, temperature or humidity, that a sensor offset applies to;
 * temperature is the default.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The sensor a sensor offset applies to.
 */
public final class BParamSensorsEnum
  extends BFrozenEnum
{
  /**
   * temperature is 0 and humidity is 1. make(1) gives humidity, and no other ordinal matches a
   * constant.
   */
  public static final BParamSensorsEnum temperature = new BParamSensorsEnum(0);
  public static final BParamSensorsEnum humidity = new BParamSensorsEnum(1);

  public static final BParamSensorsEnum DEFAULT = temperature;

  public static BParamSensorsEnum make(int ordinal)
  {
    return (BParamSensorsEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BParamSensorsEnum make(String tag)
  {
    return (BParamSensorsEnum)DEFAULT.getRange().get(tag);
  }

  private BParamSensorsEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BParamSensorsEnum.class);
}
