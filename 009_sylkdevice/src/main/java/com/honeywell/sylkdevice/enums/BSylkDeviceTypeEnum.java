/*
 * Lists the Sylk device models as a frozen enum whose constants are created once and compared by
 * identity. The make methods map a stored ordinal or tag back to one of these constants through
 * the range of DEFAULT. Ordinals run from 0 to 8 and then from 11 to 17, so they are not
 * contiguous and can't be used to index an array of models.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Sylk device models; the code compares the TR7X, TR120 and C7400 ordinals.
 */
public final class BSylkDeviceTypeEnum
  extends BFrozenEnum
{
  public static final BSylkDeviceTypeEnum tr40 = new BSylkDeviceTypeEnum(0);
  public static final BSylkDeviceTypeEnum tr40h = new BSylkDeviceTypeEnum(1);
  public static final BSylkDeviceTypeEnum tr40co2 = new BSylkDeviceTypeEnum(2);
  public static final BSylkDeviceTypeEnum tr40hco2 = new BSylkDeviceTypeEnum(3);
  public static final BSylkDeviceTypeEnum tr42 = new BSylkDeviceTypeEnum(4);
  public static final BSylkDeviceTypeEnum tr42h = new BSylkDeviceTypeEnum(5);
  public static final BSylkDeviceTypeEnum tr42co2 = new BSylkDeviceTypeEnum(6);
  public static final BSylkDeviceTypeEnum tr42hco2 = new BSylkDeviceTypeEnum(7);
  public static final BSylkDeviceTypeEnum sylkActuator = new BSylkDeviceTypeEnum(8);
  /**
   * No constant uses ordinal 9 or 10. The TR7X models start at 11 and run to tr75h at 14, and
   * c7400s follows at 15.
   */
  public static final BSylkDeviceTypeEnum tr71 = new BSylkDeviceTypeEnum(11);
  public static final BSylkDeviceTypeEnum tr71h = new BSylkDeviceTypeEnum(12);
  public static final BSylkDeviceTypeEnum tr75 = new BSylkDeviceTypeEnum(13);
  public static final BSylkDeviceTypeEnum tr75h = new BSylkDeviceTypeEnum(14);
  public static final BSylkDeviceTypeEnum c7400s = new BSylkDeviceTypeEnum(15);
  /**
   * The two TR120 models take the two highest ordinals, 16 and 17.
   */
  public static final BSylkDeviceTypeEnum tr120 = new BSylkDeviceTypeEnum(16);
  public static final BSylkDeviceTypeEnum tr120h = new BSylkDeviceTypeEnum(17);

  /**
   * A new value is tr75h, ordinal 14, rather than the constant with the lowest ordinal.
   */
  public static final BSylkDeviceTypeEnum DEFAULT = tr75h;

  public static BSylkDeviceTypeEnum make(int ordinal)
  {
    return (BSylkDeviceTypeEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BSylkDeviceTypeEnum make(String tag)
  {
    return (BSylkDeviceTypeEnum)DEFAULT.getRange().get(tag);
  }

  private BSylkDeviceTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSylkDeviceTypeEnum.class);
}
