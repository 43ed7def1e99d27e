/*
 * Offers the two clock formats a device can display: twelveHour at ordinal 0 and twentyFourHour at
 * 1, with twelveHour as the default. The make methods resolve a value through the range of
 * DEFAULT.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How a device displays the time.
 */
public final class BTimeDisplayFormatEnum
  extends BFrozenEnum
{
  public static final BTimeDisplayFormatEnum twelveHour = new BTimeDisplayFormatEnum(0);
  public static final BTimeDisplayFormatEnum twentyFourHour = new BTimeDisplayFormatEnum(1);

  public static final BTimeDisplayFormatEnum DEFAULT = twelveHour;

  /**
   * For example, make(1) returns twentyFourHour and make("twelveHour") returns twelveHour.
   */
  public static BTimeDisplayFormatEnum make(int ordinal)
  {
    return (BTimeDisplayFormatEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BTimeDisplayFormatEnum make(String tag)
  {
    return (BTimeDisplayFormatEnum)DEFAULT.getRange().get(tag);
  }

  private BTimeDisplayFormatEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTimeDisplayFormatEnum.class);
}
