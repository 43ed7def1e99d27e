/*
 * A frozen enum of how an occupancy override ends: not at all, after timed hours or after timed
 * days; none is the default.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How an occupancy override ends.
 */
public final class BOverrideTypeEnum
  extends BFrozenEnum
{
  /**
   * none has ordinal 0, so a zero ordinal means no override. timedHours is 1 and timedDays is 2.
   */
  public static final BOverrideTypeEnum none = new BOverrideTypeEnum(0);
  public static final BOverrideTypeEnum timedHours = new BOverrideTypeEnum(1);
  public static final BOverrideTypeEnum timedDays = new BOverrideTypeEnum(2);

  public static final BOverrideTypeEnum DEFAULT = none;

  public static BOverrideTypeEnum make(int ordinal)
  {
    return (BOverrideTypeEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BOverrideTypeEnum make(String tag)
  {
    return (BOverrideTypeEnum)DEFAULT.getRange().get(tag);
  }

  private BOverrideTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BOverrideTypeEnum.class);
}
