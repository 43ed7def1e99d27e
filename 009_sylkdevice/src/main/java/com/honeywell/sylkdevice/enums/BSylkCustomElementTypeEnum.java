/*
 * Gives compiled table fields four fixed element types, ordinals 0 to 3, with u8 as the default.
 * Both make methods resolve a value through the range of DEFAULT, which holds every constant of
 * the class.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Element types of a compiled table field.
 */
public final class BSylkCustomElementTypeEnum
  extends BFrozenEnum
{
  public static final BSylkCustomElementTypeEnum u8 = new BSylkCustomElementTypeEnum(0);
  public static final BSylkCustomElementTypeEnum u16 = new BSylkCustomElementTypeEnum(1);
  public static final BSylkCustomElementTypeEnum f32 = new BSylkCustomElementTypeEnum(2);
  public static final BSylkCustomElementTypeEnum st = new BSylkCustomElementTypeEnum(3);

  public static final BSylkCustomElementTypeEnum DEFAULT = u8;

  /**
   * Looks a constant up by ordinal; for example, make(2) returns f32.
   */
  public static BSylkCustomElementTypeEnum make(int ordinal)
  {
    return (BSylkCustomElementTypeEnum)DEFAULT.getRange().get(ordinal, false);
  }

  /**
   * Looks a constant up by its tag, which is the field name, so make("st") returns st.
   */
  public static BSylkCustomElementTypeEnum make(String tag)
  {
    return (BSylkCustomElementTypeEnum)DEFAULT.getRange().get(tag);
  }

  private BSylkCustomElementTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSylkCustomElementTypeEnum.class);
}
