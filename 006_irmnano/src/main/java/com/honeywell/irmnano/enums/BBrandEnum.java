package com.honeywell.irmnano.enums;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The brand id carried in the top three bits of an old-format serial number.
 */
@NiagaraType
public final class BBrandEnum extends BFrozenEnum
{
    public static final int HONEYWELL = 0;

    public static final BBrandEnum honeywell = new BBrandEnum(HONEYWELL);

    public static final BBrandEnum DEFAULT = honeywell;

    /** Throws for an id that names no brand. */
    public static BBrandEnum make(int ordinal)
    {
        return (BBrandEnum)honeywell.getRange().get(ordinal);
    }

    private BBrandEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBrandEnum.class);
}
