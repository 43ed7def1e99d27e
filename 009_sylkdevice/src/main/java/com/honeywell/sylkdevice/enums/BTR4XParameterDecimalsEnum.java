/*
 * Offers the two decimal counts a TR4X param can show, zero and one. Each ordinal equals its
 * count, so ordinal 1 means one decimal.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Number of decimals a TR4X param shows.
 */
public final class BTR4XParameterDecimalsEnum
  extends BFrozenEnum
{
  public static final BTR4XParameterDecimalsEnum zero = new BTR4XParameterDecimalsEnum(0);
  public static final BTR4XParameterDecimalsEnum one = new BTR4XParameterDecimalsEnum(1);

  /**
   * A new value shows zero decimals, ordinal 0.
   */
  public static final BTR4XParameterDecimalsEnum DEFAULT = zero;

  /**
   * For example, make(1) returns one, the constant for a single decimal.
   */
  public static BTR4XParameterDecimalsEnum make(int ordinal)
  {
    return (BTR4XParameterDecimalsEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BTR4XParameterDecimalsEnum make(String tag)
  {
    return (BTR4XParameterDecimalsEnum)DEFAULT.getRange().get(tag);
  }

  private BTR4XParameterDecimalsEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTR4XParameterDecimalsEnum.class);
}
