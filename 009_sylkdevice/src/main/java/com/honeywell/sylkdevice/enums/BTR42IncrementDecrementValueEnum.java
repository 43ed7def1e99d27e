/*
 * Holds the two setpoint steps a TR42 wall module can use: point_five at ordinal 0 and one at
 * ordinal 1. The make methods resolve either through the range of DEFAULT.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Step of a TR42 setpoint adjusted on the wall module.
 */
public final class BTR42IncrementDecrementValueEnum
  extends BFrozenEnum
{
  public static final BTR42IncrementDecrementValueEnum point_five = new BTR42IncrementDecrementValueEnum(0);
  public static final BTR42IncrementDecrementValueEnum one = new BTR42IncrementDecrementValueEnum(1);

  /**
   * The default is the step of one at ordinal 1, not the first constant.
   */
  public static final BTR42IncrementDecrementValueEnum DEFAULT = one;

  /**
   * For example, make(0) returns point_five and make("one") returns one.
   */
  public static BTR42IncrementDecrementValueEnum make(int ordinal)
  {
    return (BTR42IncrementDecrementValueEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BTR42IncrementDecrementValueEnum make(String tag)
  {
    return (BTR42IncrementDecrementValueEnum)DEFAULT.getRange().get(tag);
  }

  private BTR42IncrementDecrementValueEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTR42IncrementDecrementValueEnum.class);
}
