package com.honeywell.irmnano.commiss;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A vector of firmware download configs sent from the tool, one child per file.
 */
@NiagaraType
public class BFirmwareDownloadConfigVector extends BVector
{
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BFirmwareDownloadConfigVector.class);
}
