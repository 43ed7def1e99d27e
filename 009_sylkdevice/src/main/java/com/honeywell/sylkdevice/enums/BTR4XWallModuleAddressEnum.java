/*
 * Gives a TR4X wall module its Sylk bus address as a frozen enum: unassigned at -1, and address1
 * to address15 at ordinals 1 to 15. Once an address is assigned, the ordinal equals the address.
 * The make methods resolve ordinals and tags through the range of DEFAULT.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sylk bus addresses of a TR4X wall module; -1 is unassigned.
 */
public final class BTR4XWallModuleAddressEnum
  extends BFrozenEnum
{
  /**
   * Unassigned takes -1 so that it uses no real address, and ordinal 0 belongs to no constant.
   */
  public static final BTR4XWallModuleAddressEnum unassigned = new BTR4XWallModuleAddressEnum(-1);
  public static final BTR4XWallModuleAddressEnum address1 = new BTR4XWallModuleAddressEnum(1);
  public static final BTR4XWallModuleAddressEnum address2 = new BTR4XWallModuleAddressEnum(2);
  public static final BTR4XWallModuleAddressEnum address3 = new BTR4XWallModuleAddressEnum(3);
  public static final BTR4XWallModuleAddressEnum address4 = new BTR4XWallModuleAddressEnum(4);
  public static final BTR4XWallModuleAddressEnum address5 = new BTR4XWallModuleAddressEnum(5);
  public static final BTR4XWallModuleAddressEnum address6 = new BTR4XWallModuleAddressEnum(6);
  public static final BTR4XWallModuleAddressEnum address7 = new BTR4XWallModuleAddressEnum(7);
  public static final BTR4XWallModuleAddressEnum address8 = new BTR4XWallModuleAddressEnum(8);
  public static final BTR4XWallModuleAddressEnum address9 = new BTR4XWallModuleAddressEnum(9);
  public static final BTR4XWallModuleAddressEnum address10 = new BTR4XWallModuleAddressEnum(10);
  public static final BTR4XWallModuleAddressEnum address11 = new BTR4XWallModuleAddressEnum(11);
  public static final BTR4XWallModuleAddressEnum address12 = new BTR4XWallModuleAddressEnum(12);
  public static final BTR4XWallModuleAddressEnum address13 = new BTR4XWallModuleAddressEnum(13);
  public static final BTR4XWallModuleAddressEnum address14 = new BTR4XWallModuleAddressEnum(14);
  /**
   * The last address is 15, matching the TR120 enum, while the TR7X enum stops at 10.
   */
  public static final BTR4XWallModuleAddressEnum address15 = new BTR4XWallModuleAddressEnum(15);

  /**
   * A new value has no address until one is chosen.
   */
  public static final BTR4XWallModuleAddressEnum DEFAULT = unassigned;

  /**
   * For example, make(7) returns address7 and make(-1) returns unassigned, the only negative
   * ordinal.
   */
  public static BTR4XWallModuleAddressEnum make(int ordinal)
  {
    return (BTR4XWallModuleAddressEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BTR4XWallModuleAddressEnum make(String tag)
  {
    return (BTR4XWallModuleAddressEnum)DEFAULT.getRange().get(tag);
  }

  private BTR4XWallModuleAddressEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTR4XWallModuleAddressEnum.class);
}
