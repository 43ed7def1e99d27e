/*
 * A struct of four visible slots holding, in slot order, the old password, the new password, its
 * confirmation and the target of the change. It holds these values and compares none of them.
 */
package com.honeywell.irmnano.util;

import com.honeywell.irmnano.manager.BIrmSetPasswordForEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The arguments of setting a new password: the old one, the new one twice and where it is set.
 */
@NiagaraType
public class BIrmConfigSetPasswordArgs extends BStruct
{
    public static final Property oldPassword = newProperty(0, BPassword.DEFAULT, null);
    public BPassword getOldPassword() { return (BPassword)get(oldPassword); }
    public void setOldPassword(BPassword v) { set(oldPassword, v, null); }

    /**
     * The new password is entered twice, here and in confirmPassword; both are kept as given, so
     * any check that they match is left to the code that reads the struct.
     */
    public static final Property newPassword = newProperty(0, BPassword.DEFAULT, null);
    public BPassword getNewPassword() { return (BPassword)get(newPassword); }
    public void setNewPassword(BPassword v) { set(newPassword, v, null); }

    public static final Property confirmPassword = newProperty(0, BPassword.DEFAULT, null);
    public BPassword getConfirmPassword() { return (BPassword)get(confirmPassword); }
    public void setConfirmPassword(BPassword v) { set(confirmPassword, v, null); }

    /**
     * Which password the change applies to; it starts at the BIrmSetPasswordForEnum DEFAULT.
     */
    public static final Property setPasswordFor = newProperty(0, BIrmSetPasswordForEnum.DEFAULT, null);
    public BIrmSetPasswordForEnum getSetPasswordFor() { return (BIrmSetPasswordForEnum)get(setPasswordFor); }
    public void setSetPasswordFor(BIrmSetPasswordForEnum v) { set(setPasswordFor, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIrmConfigSetPasswordArgs.class);
}
