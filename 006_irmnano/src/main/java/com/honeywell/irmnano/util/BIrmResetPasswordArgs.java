/*
 * A one-slot struct that carries the current password, as the framework's BPassword type, to a
 * reset of the tool password.
 */
package com.honeywell.irmnano.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The argument of resetting the tool password: the current password.
 */
@NiagaraType
public class BIrmResetPasswordArgs extends BStruct
{
    /**
     * Starts at BPassword.DEFAULT, and flags 0 keep the field shown and editable.
     */
    public static final Property oldPassword = newProperty(0, BPassword.DEFAULT, null);
    public BPassword getOldPassword() { return (BPassword)get(oldPassword); }
    public void setOldPassword(BPassword v) { set(oldPassword, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIrmResetPasswordArgs.class);
}
