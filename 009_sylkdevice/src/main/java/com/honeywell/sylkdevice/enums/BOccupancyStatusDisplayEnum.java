/*
 * A frozen enum choosing text or icon display for the occupancy status, with text as the default.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How the occupancy status is displayed.
 */
public final class BOccupancyStatusDisplayEnum
  extends BFrozenEnum
{
  /**
   * text is 0 and icon is 1, so the ordinal reads as an is-icon flag: make(1) gives icon.
   */
  public static final BOccupancyStatusDisplayEnum text = new BOccupancyStatusDisplayEnum(0);
  public static final BOccupancyStatusDisplayEnum icon = new BOccupancyStatusDisplayEnum(1);

  public static final BOccupancyStatusDisplayEnum DEFAULT = text;

  /**
   * Only ordinals 0 and 1 match a constant.
   */
  public static BOccupancyStatusDisplayEnum make(int ordinal)
  {
    return (BOccupancyStatusDisplayEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BOccupancyStatusDisplayEnum make(String tag)
  {
    return (BOccupancyStatusDisplayEnum)DEFAULT.getRange().get(tag);
  }

  private BOccupancyStatusDisplayEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BOccupancyStatusDisplayEnum.class);
}
