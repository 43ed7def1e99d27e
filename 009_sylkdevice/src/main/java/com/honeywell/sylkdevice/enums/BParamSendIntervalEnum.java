/*
 * A frozen enum of sixteen send intervals: fifteen fixed periods from 5 to 75 seconds in 5-second
 * steps, plus change of value. It is looked up through the range of DEFAULT.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Send interval of a param: ordinal n is (n + 1) * 5 seconds; the last is change of value.
 */
public final class BParamSendIntervalEnum
  extends BFrozenEnum
{
  /**
   * Worked example: fifteen has ordinal 2, and (2 + 1) * 5 gives 15 seconds; seventyFive has
   * ordinal 14, giving 75 seconds.
   */
  public static final BParamSendIntervalEnum five = new BParamSendIntervalEnum(0);
  public static final BParamSendIntervalEnum ten = new BParamSendIntervalEnum(1);
  public static final BParamSendIntervalEnum fifteen = new BParamSendIntervalEnum(2);
  public static final BParamSendIntervalEnum twenty = new BParamSendIntervalEnum(3);
  public static final BParamSendIntervalEnum twentyFive = new BParamSendIntervalEnum(4);
  public static final BParamSendIntervalEnum thirty = new BParamSendIntervalEnum(5);
  public static final BParamSendIntervalEnum thirtyFive = new BParamSendIntervalEnum(6);
  public static final BParamSendIntervalEnum forty = new BParamSendIntervalEnum(7);
  public static final BParamSendIntervalEnum fortyFive = new BParamSendIntervalEnum(8);
  public static final BParamSendIntervalEnum fifty = new BParamSendIntervalEnum(9);
  public static final BParamSendIntervalEnum fiftyFive = new BParamSendIntervalEnum(10);
  /**
   * sixty is ordinal 11, 12 * 5 = 60 seconds. BSylkParam.pollInterval also uses it as its default.
   */
  public static final BParamSendIntervalEnum sixty = new BParamSendIntervalEnum(11);
  public static final BParamSendIntervalEnum sixtyFive = new BParamSendIntervalEnum(12);
  public static final BParamSendIntervalEnum seventy = new BParamSendIntervalEnum(13);
  public static final BParamSendIntervalEnum seventyFive = new BParamSendIntervalEnum(14);
  /**
   * cov is ordinal 15, and the formula would give 80 seconds for it. Code that turns ordinals into
   * periods must test for cov before applying the formula.
   */
  public static final BParamSendIntervalEnum cov = new BParamSendIntervalEnum(15);

  /**
   * The default is sixty, not the first constant, so a lookup of ordinal 0 gives five, not the
   * default.
   */
  public static final BParamSendIntervalEnum DEFAULT = sixty;

  public static BParamSendIntervalEnum make(int ordinal)
  {
    return (BParamSendIntervalEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BParamSendIntervalEnum make(String tag)
  {
    return (BParamSendIntervalEnum)DEFAULT.getRange().get(tag);
  }

  private BParamSendIntervalEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BParamSendIntervalEnum.class);
}
