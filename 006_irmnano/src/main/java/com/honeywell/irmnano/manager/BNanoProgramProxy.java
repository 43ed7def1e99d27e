package com.honeywell.irmnano.manager;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What a swapped-out device keeps in place of its program: the counts of the program's folders,
 * function blocks and links (dynamic slots named after AutomaticProperties), while the program
 * itself is in the station's backup file.
 */
@NiagaraType
public class BNanoProgramProxy extends BComponent
{
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BNanoProgramProxy.class);
}
