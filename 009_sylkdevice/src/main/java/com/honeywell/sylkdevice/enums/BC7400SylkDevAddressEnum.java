/*
 * A frozen enum of the C7400S bus addresses 8 to 15 plus unassigned. Both make methods look values
 * up through the range of DEFAULT.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sylk bus addresses of a C7400S sensor; -1 is unassigned.
 */
public final class BC7400SylkDevAddressEnum
  extends BFrozenEnum
{
  /**
   * Each ordinal is the address itself, so make(12) gives address12 with no offset. The -1 ordinal
   * keeps unassigned outside the run from 8 to 15, and ordinals 0 to 7 match no constant.
   */
  public static final BC7400SylkDevAddressEnum unassigned = new BC7400SylkDevAddressEnum(-1);
  public static final BC7400SylkDevAddressEnum address8 = new BC7400SylkDevAddressEnum(8);
  public static final BC7400SylkDevAddressEnum address9 = new BC7400SylkDevAddressEnum(9);
  public static final BC7400SylkDevAddressEnum address10 = new BC7400SylkDevAddressEnum(10);
  public static final BC7400SylkDevAddressEnum address11 = new BC7400SylkDevAddressEnum(11);
  public static final BC7400SylkDevAddressEnum address12 = new BC7400SylkDevAddressEnum(12);
  public static final BC7400SylkDevAddressEnum address13 = new BC7400SylkDevAddressEnum(13);
  public static final BC7400SylkDevAddressEnum address14 = new BC7400SylkDevAddressEnum(14);
  public static final BC7400SylkDevAddressEnum address15 = new BC7400SylkDevAddressEnum(15);

  /**
   * unassigned is the default, so a new property of this type starts with no address.
   */
  public static final BC7400SylkDevAddressEnum DEFAULT = unassigned;

  /**
   * Takes the address value as the ordinal, e.g. 9 gives address9.
   */
  public static BC7400SylkDevAddressEnum make(int ordinal)
  {
    return (BC7400SylkDevAddressEnum)DEFAULT.getRange().get(ordinal, false);
  }

  /**
   * Takes the tag, which for a frozen enum is the field name, e.g. "address15".
   */
  public static BC7400SylkDevAddressEnum make(String tag)
  {
    return (BC7400SylkDevAddressEnum)DEFAULT.getRange().get(tag);
  }

  private BC7400SylkDevAddressEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BC7400SylkDevAddressEnum.class);
}
