package com.honeywell.irmnano.modelfeature;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The features a controller model may support, asked of the online device.
 */
@NiagaraType
public final class BModelFeaturesEnum extends BFrozenEnum
{
    public static final BModelFeaturesEnum fullTeachCompletionNotification = new BModelFeaturesEnum(0);
    public static final BModelFeaturesEnum peripheralFwDownload = new BModelFeaturesEnum(1);

    public static final BModelFeaturesEnum DEFAULT = fullTeachCompletionNotification;

    private BModelFeaturesEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BModelFeaturesEnum.class);
}
