/*
 * Names the eight days a schedule can hold as a frozen enum: the week runs from sunday at 0 to
 * saturday at 6, then holiday takes 7. The ordinal of a weekday is therefore its day number
 * counted from sunday as 0.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Days of a schedule, sunday first, and the holiday schedule.
 */
public final class BSylkWeekDayEnum
  extends BFrozenEnum
{
  public static final BSylkWeekDayEnum sunday = new BSylkWeekDayEnum(0);
  public static final BSylkWeekDayEnum monday = new BSylkWeekDayEnum(1);
  public static final BSylkWeekDayEnum tuesday = new BSylkWeekDayEnum(2);
  public static final BSylkWeekDayEnum wednesday = new BSylkWeekDayEnum(3);
  public static final BSylkWeekDayEnum thursday = new BSylkWeekDayEnum(4);
  public static final BSylkWeekDayEnum friday = new BSylkWeekDayEnum(5);
  public static final BSylkWeekDayEnum saturday = new BSylkWeekDayEnum(6);
  /**
   * Holiday comes after saturday, so a loop over ordinals 0 to 6 visits only the weekdays.
   */
  public static final BSylkWeekDayEnum holiday = new BSylkWeekDayEnum(7);

  public static final BSylkWeekDayEnum DEFAULT = sunday;

  /**
   * For example, make(6) returns saturday and make(7) returns holiday.
   */
  public static BSylkWeekDayEnum make(int ordinal)
  {
    return (BSylkWeekDayEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BSylkWeekDayEnum make(String tag)
  {
    return (BSylkWeekDayEnum)DEFAULT.getRange().get(tag);
  }

  private BSylkWeekDayEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSylkWeekDayEnum.class);
}
