/*
 * Frozen Baja enum of four device parameter names, with ordinals 0 to 3. BWsDeviceParam pairs one
 * of them with a BValue that defaults to an empty BString and uses controlMode as the default
 * name. Unlike the sibling enums, its instance fields have lowercase names, and DEFAULT is an
 * alias for controlMode.
 */
package com.honeywell.flowbalancer.device.objects;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWsDeviceParamEnum names the parameters of a device.
 *
 */
public final class BWsDeviceParamEnum extends BFrozenEnum
{
  public static final int CONTROL_MODE = 0;
  public static final int SENSOR_CALIBRATION_VALUES = 1;
  public static final int SET_IN_USE = 2;
  public static final int IS_IN_USE = 3;
  
  public static final BWsDeviceParamEnum controlMode = new BWsDeviceParamEnum(CONTROL_MODE);
  public static final BWsDeviceParamEnum sensorCalibrationValues = new BWsDeviceParamEnum(SENSOR_CALIBRATION_VALUES);
  public static final BWsDeviceParamEnum setInUse = new BWsDeviceParamEnum(SET_IN_USE);
  public static final BWsDeviceParamEnum isInUse = new BWsDeviceParamEnum(IS_IN_USE);
  
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BWsDeviceParamEnum.class);

  /**
   * Private constructor.
   */
  private BWsDeviceParamEnum(int ordinal)
  {
    super(ordinal);
  }

  /**
   * DEFAULT is a second reference to controlMode, not a fifth instance, so it adds no ordinal.
   */
  public static final BWsDeviceParamEnum DEFAULT = controlMode;

  public static BWsDeviceParamEnum make(int ordinal)
  {
    // Looks up the ordinal in the range reached through controlMode. For example, make(3) yields
    // isInUse.
    return (BWsDeviceParamEnum)controlMode.getRange().get(ordinal, false);
  }
  
  public static BWsDeviceParamEnum make(String tag)
  {
    // The tag form goes through the same range, so it returns the same singleton as the ordinal
    // form for matching inputs.
    return (BWsDeviceParamEnum)controlMode.getRange().get(tag);
  }
}
