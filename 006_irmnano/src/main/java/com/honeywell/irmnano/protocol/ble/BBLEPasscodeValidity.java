/*
 * Struct holding two absolute times that bound the BLE passcode's validity; both start as
 * BAbsTime.NULL.
 */
package com.honeywell.irmnano.protocol.ble;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The period in which a controller's BLE passcode is valid.
 */
@NiagaraType
public class BBLEPasscodeValidity extends BStruct
{
    /**
     * BBLEConfiguration's validation refuses a null start, so the default period fails until a
     * start is set and the end lies after it.
     */
    public static final Property startDate = newProperty(0, BAbsTime.NULL, null);
    public BAbsTime getStartDate() { return (BAbsTime)get(startDate); }
    public void setStartDate(BAbsTime v) { set(startDate, v, null); }

    public static final Property endDate = newProperty(0, BAbsTime.NULL, null);
    public BAbsTime getEndDate() { return (BAbsTime)get(endDate); }
    public void setEndDate(BAbsTime v) { set(endDate, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBLEPasscodeValidity.class);
}
