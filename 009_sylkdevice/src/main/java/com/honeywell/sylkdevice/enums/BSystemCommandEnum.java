/*
 * Offers four fixed choices for which system commands a device provides, at ordinals 1 to 4, with
 * autoHeatCoolOff as the default. The make methods resolve ordinals and tags through the range of
 * DEFAULT.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The set of system commands a device offers.
 */
public final class BSystemCommandEnum
  extends BFrozenEnum
{
  /**
   * Ordinals start at 1, so no constant has ordinal 0 and make(0) matches none of these.
   */
  public static final BSystemCommandEnum heatOff = new BSystemCommandEnum(1);
  public static final BSystemCommandEnum coolOff = new BSystemCommandEnum(2);
  public static final BSystemCommandEnum heatCoolOff = new BSystemCommandEnum(3);
  public static final BSystemCommandEnum autoHeatCoolOff = new BSystemCommandEnum(4);

  public static final BSystemCommandEnum DEFAULT = autoHeatCoolOff;

  public static BSystemCommandEnum make(int ordinal)
  {
    return (BSystemCommandEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BSystemCommandEnum make(String tag)
  {
    return (BSystemCommandEnum)DEFAULT.getRange().get(tag);
  }

  private BSystemCommandEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSystemCommandEnum.class);
}
