package com.honeywell.irmnano.commiss;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The devices a firmware download could not reach, under a vector named for the reason (FIRMWARE_NOT_COPIED, FIRMWARE_NOT_PRESENT).
 */
@NiagaraType
public class BIncompleteDownloadConfigvector extends BVector
{
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIncompleteDownloadConfigvector.class);
}
