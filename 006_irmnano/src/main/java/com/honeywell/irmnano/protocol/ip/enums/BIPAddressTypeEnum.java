/*
 * A frozen enum of the two ways an IPv4 address is assigned: static at ordinal 0 and DHCP at
 * ordinal 1. The make method turns a stored ordinal back into its constant.
 */
package com.honeywell.irmnano.protocol.ip.enums;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How a controller's Ethernet port gets its IPv4 address: set by hand or from a DHCP server.
 */
@NiagaraType
public final class BIPAddressTypeEnum extends BFrozenEnum
{
    public static final BIPAddressTypeEnum staticType = new BIPAddressTypeEnum(0);
    public static final BIPAddressTypeEnum dhcp = new BIPAddressTypeEnum(1);

    public static final BIPAddressTypeEnum DEFAULT = staticType;

    public static BIPAddressTypeEnum make(int ordinal)
    {
        // Every constant leads to the range the whole type shares, so staticType is only the way
        // in; make(1) returns dhcp.
        return (BIPAddressTypeEnum)staticType.getRange().get(ordinal, false);
    }

    private BIPAddressTypeEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIPAddressTypeEnum.class);
}
