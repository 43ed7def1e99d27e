package com.honeywell.irmnano.manager;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What is known of a controller's BLE firmware: unknown until the controller reports its version
 * again (after a BLE firmware download, for one).
 */
@NiagaraType
public final class BBLEStatusEnum extends BFrozenEnum
{
    public static final BBLEStatusEnum unknown = new BBLEStatusEnum(0);

    public static final BBLEStatusEnum DEFAULT = unknown;

    private BBLEStatusEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBLEStatusEnum.class);
}
