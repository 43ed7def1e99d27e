/*
 * A one-slot struct that carries the passcode choice as a BBLEPasscodeEnum. It starts at the
 * enum's DEFAULT of False, so it asks for no new passcode unless True is picked.
 */
package com.honeywell.irmnano.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The first question of the BLE configuration: whether a new passcode is generated.
 */
@NiagaraType
public class BBLEPasscodeArgs extends BStruct
{
    /**
     * Flags 0 leave the choice visible and editable.
     */
    public static final Property generateNewPasscode = newProperty(0, BBLEPasscodeEnum.DEFAULT, null);
    public BBLEPasscodeEnum getGenerateNewPasscode() { return (BBLEPasscodeEnum)get(generateNewPasscode); }
    public void setGenerateNewPasscode(BBLEPasscodeEnum v) { set(generateNewPasscode, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBLEPasscodeArgs.class);
}
