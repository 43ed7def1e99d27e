/*
 * A frozen enum of the report scope, all devices at ordinal 0 or selected devices at ordinal 1.
 * The make method rebuilds a constant from a stored ordinal.
 */
package com.honeywell.irmnano.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The devices the balancing report covers.
 */
@NiagaraType
public final class BReportGenerationParameterEnum extends BFrozenEnum
{
    public static final BReportGenerationParameterEnum allDevices = new BReportGenerationParameterEnum(0);
    public static final BReportGenerationParameterEnum selectedDevices = new BReportGenerationParameterEnum(1);

    public static final BReportGenerationParameterEnum DEFAULT = allDevices;

    public static BReportGenerationParameterEnum make(int ordinal)
    {
        // Every constant shares the range, so allDevices only gives access to it; make(1) returns
        // selectedDevices.
        return (BReportGenerationParameterEnum)allDevices.getRange().get(ordinal, false);
    }

    private BReportGenerationParameterEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BReportGenerationParameterEnum.class);
}
