package com.honeywell.irmnano.protocol.ip;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The port configuration an older WiFi configuration held; it is dropped when found.
 */
@NiagaraType
public class BPortConfiguration extends BComponent
{
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPortConfiguration.class);
}
