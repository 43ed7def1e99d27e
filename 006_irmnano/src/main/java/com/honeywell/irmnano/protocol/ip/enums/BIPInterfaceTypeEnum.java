/*
 * A frozen enum of the two interfaces, Ethernet at ordinal 0 and WiFi at ordinal 1. The make
 * method maps a stored ordinal back to its constant.
 */
package com.honeywell.irmnano.protocol.ip.enums;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The interface an IP controller communicates over.
 */
@NiagaraType
public final class BIPInterfaceTypeEnum extends BFrozenEnum
{
    public static final BIPInterfaceTypeEnum ethernet = new BIPInterfaceTypeEnum(0);
    public static final BIPInterfaceTypeEnum wifi = new BIPInterfaceTypeEnum(1);

    public static final BIPInterfaceTypeEnum DEFAULT = ethernet;

    public static BIPInterfaceTypeEnum make(int ordinal)
    {
        // The range comes from any constant of the type, ethernet here; make(0) gives ethernet and
        // make(1) gives wifi.
        return (BIPInterfaceTypeEnum)ethernet.getRange().get(ordinal, false);
    }

    private BIPInterfaceTypeEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIPInterfaceTypeEnum.class);
}
