package com.honeywell.irmnano.manager;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Where a new password is set: in the tool only, or in the tool and the controllers.
 */
@NiagaraType
public final class BIrmSetPasswordForEnum extends BFrozenEnum
{
    public static final BIrmSetPasswordForEnum Tool = new BIrmSetPasswordForEnum(0);
    public static final BIrmSetPasswordForEnum ToolAndController = new BIrmSetPasswordForEnum(1);

    public static final BIrmSetPasswordForEnum DEFAULT = Tool;

    private BIrmSetPasswordForEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIrmSetPasswordForEnum.class);
}
