/*
 * A frozen enum of the system command a device starts with (off, auto, heat or cool), with auto as
 * the default.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The system command a device starts with.
 */
public final class BDefaultSystemCommandEnum
  extends BFrozenEnum
{
  /**
   * Ordinals start at 1, not 0: off is make(1) and cool is make(4), and no constant has ordinal 0.
   */
  public static final BDefaultSystemCommandEnum off = new BDefaultSystemCommandEnum(1);
  public static final BDefaultSystemCommandEnum auto = new BDefaultSystemCommandEnum(2);
  public static final BDefaultSystemCommandEnum heat = new BDefaultSystemCommandEnum(3);
  public static final BDefaultSystemCommandEnum cool = new BDefaultSystemCommandEnum(4);

  /**
   * auto, ordinal 2, is the default. Its range backs both make methods.
   */
  public static final BDefaultSystemCommandEnum DEFAULT = auto;

  public static BDefaultSystemCommandEnum make(int ordinal)
  {
    return (BDefaultSystemCommandEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BDefaultSystemCommandEnum make(String tag)
  {
    return (BDefaultSystemCommandEnum)DEFAULT.getRange().get(tag);
  }

  private BDefaultSystemCommandEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BDefaultSystemCommandEnum.class);
}
