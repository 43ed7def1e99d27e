/*
 * A frozen enum of twenty schedule labels: the seven weekdays, a holiday and events 8 to 19. Each
 * ordinal equals its position in that list.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Labels of schedule days and events; the compiler looks tags up by ordinal.
 */
public final class BEnumScheduleLabels
  extends BFrozenEnum
{
  /**
   * Weekdays run from sunday=0 to saturday=6. java.util.Calendar numbers SUNDAY as 1, so a
   * Calendar DAY_OF_WEEK value is one higher than the matching ordinal here.
   */
  public static final BEnumScheduleLabels sunday = new BEnumScheduleLabels(0);
  public static final BEnumScheduleLabels monday = new BEnumScheduleLabels(1);
  public static final BEnumScheduleLabels tuesday = new BEnumScheduleLabels(2);
  public static final BEnumScheduleLabels wednesday = new BEnumScheduleLabels(3);
  public static final BEnumScheduleLabels thursday = new BEnumScheduleLabels(4);
  public static final BEnumScheduleLabels friday = new BEnumScheduleLabels(5);
  public static final BEnumScheduleLabels saturday = new BEnumScheduleLabels(6);
  /**
   * holiday takes 7, right after saturday. The events continue the count, so each event name
   * carries its own ordinal: event15 is make(15).
   */
  public static final BEnumScheduleLabels holiday = new BEnumScheduleLabels(7);
  public static final BEnumScheduleLabels event8 = new BEnumScheduleLabels(8);
  public static final BEnumScheduleLabels event9 = new BEnumScheduleLabels(9);
  public static final BEnumScheduleLabels event10 = new BEnumScheduleLabels(10);
  public static final BEnumScheduleLabels event11 = new BEnumScheduleLabels(11);
  public static final BEnumScheduleLabels event12 = new BEnumScheduleLabels(12);
  public static final BEnumScheduleLabels event13 = new BEnumScheduleLabels(13);
  public static final BEnumScheduleLabels event14 = new BEnumScheduleLabels(14);
  public static final BEnumScheduleLabels event15 = new BEnumScheduleLabels(15);
  public static final BEnumScheduleLabels event16 = new BEnumScheduleLabels(16);
  public static final BEnumScheduleLabels event17 = new BEnumScheduleLabels(17);
  public static final BEnumScheduleLabels event18 = new BEnumScheduleLabels(18);
  public static final BEnumScheduleLabels event19 = new BEnumScheduleLabels(19);

  /**
   * sunday is the default, and its range serves both make methods.
   */
  public static final BEnumScheduleLabels DEFAULT = sunday;

  /**
   * Maps an ordinal straight to a label, e.g. make(3) is wednesday.
   */
  public static BEnumScheduleLabels make(int ordinal)
  {
    return (BEnumScheduleLabels)DEFAULT.getRange().get(ordinal, false);
  }

  /**
   * Tags are the field names, e.g. make("holiday") gives ordinal 7.
   */
  public static BEnumScheduleLabels make(String tag)
  {
    return (BEnumScheduleLabels)DEFAULT.getRange().get(tag);
  }

  private BEnumScheduleLabels(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEnumScheduleLabels.class);
}
