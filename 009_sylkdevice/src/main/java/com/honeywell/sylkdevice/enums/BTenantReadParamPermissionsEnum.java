/*
 * Offers the two visibility choices a tenant can have for a read-only param: notVisible at 0 and
 * tenantReadOnly at 1, with notVisible as the default.
 */
package com.honeywell.sylkdevice.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What a tenant may see of a read-only param on the wall module.
 */
public final class BTenantReadParamPermissionsEnum
  extends BFrozenEnum
{
  /**
   * These ordinals match the first two of the read-write permissions enum, notVisible at 0 and
   * tenantReadOnly at 1.
   */
  public static final BTenantReadParamPermissionsEnum notVisible = new BTenantReadParamPermissionsEnum(0);
  public static final BTenantReadParamPermissionsEnum tenantReadOnly = new BTenantReadParamPermissionsEnum(1);

  public static final BTenantReadParamPermissionsEnum DEFAULT = notVisible;

  public static BTenantReadParamPermissionsEnum make(int ordinal)
  {
    return (BTenantReadParamPermissionsEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static BTenantReadParamPermissionsEnum make(String tag)
  {
    return (BTenantReadParamPermissionsEnum)DEFAULT.getRange().get(tag);
  }

  private BTenantReadParamPermissionsEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTenantReadParamPermissionsEnum.class);
}
