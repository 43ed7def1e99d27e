/*
 * A frozen enum of two states, in sync at ordinal 0 and modified at ordinal 1, whose TYPE
 * registers it with the Niagara type system.
 */
package com.honeywell.irmnano.protocol.ip.enums;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Whether a controller's IP configuration matches what was downloaded to it.
 */
@NiagaraType
public final class BDownloadedStatusEnum extends BFrozenEnum
{
    public static final BDownloadedStatusEnum configurationInSync = new BDownloadedStatusEnum(0);
    public static final BDownloadedStatusEnum configurationModified = new BDownloadedStatusEnum(1);

    /**
     * DEFAULT is the in-sync constant, the value a property of this type starts with when it is
     * declared with DEFAULT.
     */
    public static final BDownloadedStatusEnum DEFAULT = configurationInSync;

    private BDownloadedStatusEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BDownloadedStatusEnum.class);
}
