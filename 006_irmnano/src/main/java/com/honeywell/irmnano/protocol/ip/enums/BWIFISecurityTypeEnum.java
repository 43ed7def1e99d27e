package com.honeywell.irmnano.protocol.ip.enums;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The security of a controller's WiFi network: open needs no password; na (not offered for a
 * choice) where the interface is not WiFi.
 */
@NiagaraType
public final class BWIFISecurityTypeEnum extends BFrozenEnum
{
    public static final BWIFISecurityTypeEnum open = new BWIFISecurityTypeEnum(0);
    public static final BWIFISecurityTypeEnum wpa2Personal = new BWIFISecurityTypeEnum(1);
    public static final BWIFISecurityTypeEnum wpa3Personal = new BWIFISecurityTypeEnum(2);
    public static final BWIFISecurityTypeEnum na = new BWIFISecurityTypeEnum(3);

    public static final BWIFISecurityTypeEnum DEFAULT = wpa2Personal;

    public static BWIFISecurityTypeEnum make(int ordinal)
    {
        return (BWIFISecurityTypeEnum)na.getRange().get(ordinal, false);
    }

    private BWIFISecurityTypeEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BWIFISecurityTypeEnum.class);
}
