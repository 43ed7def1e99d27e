/*
 * A frozen enum of the two teach options, application at ordinal 0 and full at ordinal 1, that
 * starts at application. The make method maps an ordinal back to its constant.
 */
package com.honeywell.irmnano.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The teach option last selected: the application only, or the full teach.
 */
@NiagaraType
public final class BTeachParameterEnum extends BFrozenEnum
{
    public static final BTeachParameterEnum application = new BTeachParameterEnum(0);
    public static final BTeachParameterEnum full = new BTeachParameterEnum(1);

    public static final BTeachParameterEnum DEFAULT = application;

    public static BTeachParameterEnum make(int ordinal)
    {
        // make(1) returns full; application is used only to reach the range all constants share.
        return (BTeachParameterEnum)application.getRange().get(ordinal, false);
    }

    private BTeachParameterEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTeachParameterEnum.class);
}
