/*
 * Offers three tenant permissions for a param, notVisible, tenantReadOnly and tenantReadWrite, at
 * ordinals 0 to 2, with notVisible as the default.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What a tenant may do with a param on the wall module.
 */
public final class BTenantReadWriteParamPermissionsEnum
  extends BFrozenEnum
{
  public static final BTenantReadWriteParamPermissionsEnum notVisible = new BTenantReadWriteParamPermissionsEnum(0);
  public static final BTenantReadWriteParamPermissionsEnum tenantReadOnly = new BTenantReadWriteParamPermissionsEnum(1);
  /**
   * Only this enum has tenantReadWrite. Its first two ordinals match the read-only permissions
   * enum, so an ordinal below 2 means the same thing in both.
   */
  public static final BTenantReadWriteParamPermissionsEnum tenantReadWrite = new BTenantReadWriteParamPermissionsEnum(2);

  public static final BTenantReadWriteParamPermissionsEnum DEFAULT = notVisible;

  /**
   * For example, make(2) returns tenantReadWrite.
   */
  public static BTenantReadWriteParamPermissionsEnum make(int ordinal)
  {
    return (BTenantReadWriteParamPermissionsEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BTenantReadWriteParamPermissionsEnum make(String tag)
  {
    return (BTenantReadWriteParamPermissionsEnum)DEFAULT.getRange().get(tag);
  }

  private BTenantReadWriteParamPermissionsEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTenantReadWriteParamPermissionsEnum.class);
}
