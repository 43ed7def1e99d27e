/*
 * A frozen enum of zero, one or two decimals shown for a param, with zero as the default.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Number of decimals a param shows.
 */
public final class BParameterDecimalsEnum
  extends BFrozenEnum
{
  /**
   * Each ordinal equals its decimal count, so the ordinal can serve as the count directly. E.g.
   * make(2) gives two, and 10 to the power 2 gives a scale of 100.
   */
  public static final BParameterDecimalsEnum zero = new BParameterDecimalsEnum(0);
  public static final BParameterDecimalsEnum one = new BParameterDecimalsEnum(1);
  public static final BParameterDecimalsEnum two = new BParameterDecimalsEnum(2);

  /**
   * Defaults to zero, so a new param shows whole numbers.
   */
  public static final BParameterDecimalsEnum DEFAULT = zero;

  public static BParameterDecimalsEnum make(int ordinal)
  {
    return (BParameterDecimalsEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BParameterDecimalsEnum make(String tag)
  {
    return (BParameterDecimalsEnum)DEFAULT.getRange().get(tag);
  }

  private BParameterDecimalsEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BParameterDecimalsEnum.class);
}
