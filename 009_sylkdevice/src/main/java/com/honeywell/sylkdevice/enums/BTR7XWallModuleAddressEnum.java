/*
 * Gives a TR7X wall module its Sylk bus address: unassigned at -1, and address1 to address10 at
 * ordinals 1 to 10. An assigned ordinal is therefore the address itself. The make methods resolve
 * a value through the range of DEFAULT.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sylk bus addresses of a TR7X wall module; -1 is unassigned.
 */
public final class BTR7XWallModuleAddressEnum
  extends BFrozenEnum
{
  /**
   * Using -1 keeps unassigned apart from every address, and no constant takes ordinal 0.
   */
  public static final BTR7XWallModuleAddressEnum unassigned = new BTR7XWallModuleAddressEnum(-1);
  public static final BTR7XWallModuleAddressEnum address1 = new BTR7XWallModuleAddressEnum(1);
  public static final BTR7XWallModuleAddressEnum address2 = new BTR7XWallModuleAddressEnum(2);
  public static final BTR7XWallModuleAddressEnum address3 = new BTR7XWallModuleAddressEnum(3);
  public static final BTR7XWallModuleAddressEnum address4 = new BTR7XWallModuleAddressEnum(4);
  public static final BTR7XWallModuleAddressEnum address5 = new BTR7XWallModuleAddressEnum(5);
  public static final BTR7XWallModuleAddressEnum address6 = new BTR7XWallModuleAddressEnum(6);
  public static final BTR7XWallModuleAddressEnum address7 = new BTR7XWallModuleAddressEnum(7);
  public static final BTR7XWallModuleAddressEnum address8 = new BTR7XWallModuleAddressEnum(8);
  public static final BTR7XWallModuleAddressEnum address9 = new BTR7XWallModuleAddressEnum(9);
  /**
   * There are only ten addresses here, against fifteen in the TR4X and TR120 enums, so a TR7X
   * value can't take addresses 11 to 15.
   */
  public static final BTR7XWallModuleAddressEnum address10 = new BTR7XWallModuleAddressEnum(10);

  public static final BTR7XWallModuleAddressEnum DEFAULT = unassigned;

  /**
   * For example, make(10) returns address10.
   */
  public static BTR7XWallModuleAddressEnum make(int ordinal)
  {
    return (BTR7XWallModuleAddressEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BTR7XWallModuleAddressEnum make(String tag)
  {
    return (BTR7XWallModuleAddressEnum)DEFAULT.getRange().get(tag);
  }

  private BTR7XWallModuleAddressEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTR7XWallModuleAddressEnum.class);
}
