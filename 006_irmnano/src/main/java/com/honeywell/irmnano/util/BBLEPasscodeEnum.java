/*
 * A two-value frozen enum, False at ordinal 0 and True at ordinal 1, so the yes/no choice shows as
 * an enum and can be rebuilt from a stored ordinal.
 */
package com.honeywell.irmnano.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Whether a new BLE passcode is generated.
 */
@NiagaraType
public final class BBLEPasscodeEnum extends BFrozenEnum
{
    public static final BBLEPasscodeEnum False = new BBLEPasscodeEnum(0);
    public static final BBLEPasscodeEnum True = new BBLEPasscodeEnum(1);

    public static final BBLEPasscodeEnum DEFAULT = False;

    public static BBLEPasscodeEnum make(int ordinal)
    {
        // make(0) returns False and make(1) returns True; False is used only to reach the range
        // that all constants share.
        return (BBLEPasscodeEnum)False.getRange().get(ordinal, false);
    }

    private BBLEPasscodeEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBLEPasscodeEnum.class);
}
