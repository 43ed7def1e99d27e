/*
 * A frozen enum of celsius or fahrenheit for a param's temperature, with celsius as the default.
 * BTemperatureParam uses it for its temperatureUnit property.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Temperature units of a param.
 */
public final class BParameterTempUnitsEnum
  extends BFrozenEnum
{
  /**
   * celsius is 0 and fahrenheit is 1. make(String) takes the field names as tags, e.g.
   * make("fahrenheit").
   */
  public static final BParameterTempUnitsEnum celsius = new BParameterTempUnitsEnum(0);
  public static final BParameterTempUnitsEnum fahrenheit = new BParameterTempUnitsEnum(1);

  public static final BParameterTempUnitsEnum DEFAULT = celsius;

  public static BParameterTempUnitsEnum make(int ordinal)
  {
    return (BParameterTempUnitsEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BParameterTempUnitsEnum make(String tag)
  {
    return (BParameterTempUnitsEnum)DEFAULT.getRange().get(tag);
  }

  private BParameterTempUnitsEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BParameterTempUnitsEnum.class);
}
