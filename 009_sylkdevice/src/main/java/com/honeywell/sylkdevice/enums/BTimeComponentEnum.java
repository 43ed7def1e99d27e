/*
 * Names five parts of a date and time that a time field param can hold, from year at ordinal 0
 * down to minutes at ordinal 4, with year as the default.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The part of the date and time a time field param holds.
 */
public final class BTimeComponentEnum
  extends BFrozenEnum
{
  /**
   * Ordinals run from the largest unit to the smallest, so a lower ordinal means a coarser part.
   */
  public static final BTimeComponentEnum year = new BTimeComponentEnum(0);
  public static final BTimeComponentEnum month = new BTimeComponentEnum(1);
  public static final BTimeComponentEnum day = new BTimeComponentEnum(2);
  public static final BTimeComponentEnum hours = new BTimeComponentEnum(3);
  public static final BTimeComponentEnum minutes = new BTimeComponentEnum(4);

  public static final BTimeComponentEnum DEFAULT = year;

  /**
   * For example, make(3) returns hours.
   */
  public static BTimeComponentEnum make(int ordinal)
  {
    return (BTimeComponentEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BTimeComponentEnum make(String tag)
  {
    return (BTimeComponentEnum)DEFAULT.getRange().get(tag);
  }

  private BTimeComponentEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTimeComponentEnum.class);
}
