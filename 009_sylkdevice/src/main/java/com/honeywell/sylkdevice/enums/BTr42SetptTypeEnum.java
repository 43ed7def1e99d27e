/*
 * Offers the two kinds of TR42 network setpoint, absolute at ordinal 0 and relative at 1, with
 * absolute as the default.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Whether a TR42 network setpoint is absolute or relative.
 */
public final class BTr42SetptTypeEnum
  extends BFrozenEnum
{
  public static final BTr42SetptTypeEnum absolute = new BTr42SetptTypeEnum(0);
  /**
   * The network setpoint test switches to relative and then expects limits of -3 and 3 to
   * validate.
   */
  public static final BTr42SetptTypeEnum relative = new BTr42SetptTypeEnum(1);

  public static final BTr42SetptTypeEnum DEFAULT = absolute;

  public static BTr42SetptTypeEnum make(int ordinal)
  {
    return (BTr42SetptTypeEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BTr42SetptTypeEnum make(String tag)
  {
    return (BTr42SetptTypeEnum)DEFAULT.getRange().get(tag);
  }

  private BTr42SetptTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTr42SetptTypeEnum.class);
}
