/*
 * Frozen Baja enum of a device's operating mode, with three values: Auto (0), Manual (1) and
 * Unknown (2). The make factories map an ordinal or a tag to one of these singletons through the
 * range reached from Auto.
 */
package com.honeywell.flowbalancer.device.objects;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWsDeviceControlMode represents the operating mode of a device. This indicates
 * whether the device is running in auto or manual mode.
 * 
 */
@SuppressWarnings("serial")
public final class BWsDeviceControlMode extends BFrozenEnum 
{
  public static final int AUTO = 0;
  public static final int MANUAL = 1;
  /**
   * Unknown takes ordinal 2, after the two modes, so Auto and Manual keep 0 and 1.
   */
  public static final int UNKNOWN = 2;
  

  public static final BWsDeviceControlMode Auto = new BWsDeviceControlMode(AUTO);
  public static final BWsDeviceControlMode Manual = new BWsDeviceControlMode(MANUAL);  
  public static final BWsDeviceControlMode Unknown = new BWsDeviceControlMode(UNKNOWN);  
  
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BWsDeviceControlMode.class);

  public static BWsDeviceControlMode make(int ordinal)
  {
    // Looks up the ordinal in the range reached through Auto. The cast relies on that range
    // holding only instances of this type.
    return (BWsDeviceControlMode)Auto.getRange().get(ordinal, false);
  }

  public static BWsDeviceControlMode make(String tag)
  {
    return (BWsDeviceControlMode)Auto.getRange().get(tag);
  }

  /**
   * Private constructor.
   */
  private BWsDeviceControlMode(int ordinal)
  {
    super(ordinal);
  }

}
