/*
 * A frozen enum with two constants, absolute (0) and relative (1), looked up through the range of
 * DEFAULT.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How a TR42 displays its setpoint.
 */
public final class BSetpointTypesEnum
  extends BFrozenEnum
{
  /**
   * absolute has ordinal 0 and is the default, so a zero ordinal means absolute display.
   */
  public static final BSetpointTypesEnum absolute = new BSetpointTypesEnum(0);
  public static final BSetpointTypesEnum relative = new BSetpointTypesEnum(1);

  public static final BSetpointTypesEnum DEFAULT = absolute;

  /**
   * Only ordinals 0 and 1 match a constant; make(1) gives relative.
   */
  public static BSetpointTypesEnum make(int ordinal)
  {
    return (BSetpointTypesEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BSetpointTypesEnum make(String tag)
  {
    return (BSetpointTypesEnum)DEFAULT.getRange().get(tag);
  }

  private BSetpointTypesEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSetpointTypesEnum.class);
}
