package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * System commands a device accepts.
 */
public final class BSystemCommandEnum
  extends BFrozenEnum
{
  public static final BSystemCommandEnum auto = new BSystemCommandEnum(0);
  public static final BSystemCommandEnum heat = new BSystemCommandEnum(1);
  public static final BSystemCommandEnum cool = new BSystemCommandEnum(2);
  public static final BSystemCommandEnum off = new BSystemCommandEnum(3);

  public static final BSystemCommandEnum DEFAULT = auto;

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
