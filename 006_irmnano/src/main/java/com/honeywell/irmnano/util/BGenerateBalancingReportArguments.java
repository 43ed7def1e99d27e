/*
 * A one-slot struct that carries the devices a balancing report covers, as a
 * BReportGenerationParameterEnum.
 */
package com.honeywell.irmnano.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The options of a balancing report.
 */
@NiagaraType
public class BGenerateBalancingReportArguments extends BStruct
{
    /**
     * Starts at all devices, the enum's DEFAULT, and flags 0 keep the option shown and editable.
     */
    public static final Property reportOption = newProperty(0, BReportGenerationParameterEnum.DEFAULT, null);
    public BReportGenerationParameterEnum getReportOption() { return (BReportGenerationParameterEnum)get(reportOption); }
    public void setReportOption(BReportGenerationParameterEnum v) { set(reportOption, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BGenerateBalancingReportArguments.class);
}
