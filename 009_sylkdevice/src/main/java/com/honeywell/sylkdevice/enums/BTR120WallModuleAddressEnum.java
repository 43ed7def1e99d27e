/*
 * Gives a TR120 wall module its Sylk bus address as a frozen enum: unassigned sits at ordinal -1,
 * and address1 to address15 sit at ordinals 1 to 15. For an assigned value, the ordinal is the
 * address number itself. Every new value starts as unassigned, and make resolves an ordinal or tag
 * through the range of DEFAULT.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sylk bus addresses of a TR120 wall module; -1 is unassigned.
 */
public final class BTR120WallModuleAddressEnum
  extends BFrozenEnum
{
  /**
   * Unassigned uses -1 rather than 0, so a caller can spot a missing address with ordinal < 0, and
   * ordinal 0 matches no constant.
   */
  public static final BTR120WallModuleAddressEnum unassigned = new BTR120WallModuleAddressEnum(-1);
  public static final BTR120WallModuleAddressEnum address1 = new BTR120WallModuleAddressEnum(1);
  public static final BTR120WallModuleAddressEnum address2 = new BTR120WallModuleAddressEnum(2);
  public static final BTR120WallModuleAddressEnum address3 = new BTR120WallModuleAddressEnum(3);
  public static final BTR120WallModuleAddressEnum address4 = new BTR120WallModuleAddressEnum(4);
  public static final BTR120WallModuleAddressEnum address5 = new BTR120WallModuleAddressEnum(5);
  public static final BTR120WallModuleAddressEnum address6 = new BTR120WallModuleAddressEnum(6);
  public static final BTR120WallModuleAddressEnum address7 = new BTR120WallModuleAddressEnum(7);
  public static final BTR120WallModuleAddressEnum address8 = new BTR120WallModuleAddressEnum(8);
  public static final BTR120WallModuleAddressEnum address9 = new BTR120WallModuleAddressEnum(9);
  public static final BTR120WallModuleAddressEnum address10 = new BTR120WallModuleAddressEnum(10);
  public static final BTR120WallModuleAddressEnum address11 = new BTR120WallModuleAddressEnum(11);
  public static final BTR120WallModuleAddressEnum address12 = new BTR120WallModuleAddressEnum(12);
  public static final BTR120WallModuleAddressEnum address13 = new BTR120WallModuleAddressEnum(13);
  public static final BTR120WallModuleAddressEnum address14 = new BTR120WallModuleAddressEnum(14);
  /**
   * There are fifteen addresses in all, the same span as the TR4X enum and five more than the TR7X
   * one.
   */
  public static final BTR120WallModuleAddressEnum address15 = new BTR120WallModuleAddressEnum(15);

  public static final BTR120WallModuleAddressEnum DEFAULT = unassigned;

  /**
   * For example, make(15) returns address15 and make(-1) returns unassigned.
   */
  public static BTR120WallModuleAddressEnum make(int ordinal)
  {
    return (BTR120WallModuleAddressEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BTR120WallModuleAddressEnum make(String tag)
  {
    return (BTR120WallModuleAddressEnum)DEFAULT.getRange().get(tag);
  }

  private BTR120WallModuleAddressEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTR120WallModuleAddressEnum.class);
}
