/*
 * A frozen enum of the step sizes 0.01, 0.1, 0.5 and 1 for a param adjusted on the wall module.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Step of a param adjusted on the wall module.
 */
public final class BIncrementDecrementValueEnum
  extends BFrozenEnum
{
  /**
   * Ordinals rise with step size (0 is 0.01, 3 is 1) but are not the steps themselves. A caller
   * must map the ordinal to its step, e.g. make(2) is point_five, 0.5.
   */
  public static final BIncrementDecrementValueEnum point_zero_one = new BIncrementDecrementValueEnum(0);
  public static final BIncrementDecrementValueEnum point_one = new BIncrementDecrementValueEnum(1);
  public static final BIncrementDecrementValueEnum point_five = new BIncrementDecrementValueEnum(2);
  public static final BIncrementDecrementValueEnum one = new BIncrementDecrementValueEnum(3);

  /**
   * The default is one, ordinal 3, the largest step.
   */
  public static final BIncrementDecrementValueEnum DEFAULT = one;

  public static BIncrementDecrementValueEnum make(int ordinal)
  {
    return (BIncrementDecrementValueEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BIncrementDecrementValueEnum make(String tag)
  {
    return (BIncrementDecrementValueEnum)DEFAULT.getRange().get(tag);
  }

  private BIncrementDecrementValueEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BIncrementDecrementValueEnum.class);
}
