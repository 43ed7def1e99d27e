package com.honeywell.irmnano.manager;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A device's role in a master sync: the source whose program is copied, a target that takes it,
 * or none.
 */
@NiagaraType
public final class BMasterSyncEnum extends BFrozenEnum
{
    public static final BMasterSyncEnum none = new BMasterSyncEnum(0);
    public static final BMasterSyncEnum source = new BMasterSyncEnum(1);
    public static final BMasterSyncEnum target = new BMasterSyncEnum(2);

    public static final BMasterSyncEnum DEFAULT = none;

    private BMasterSyncEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BMasterSyncEnum.class);
}
