/*
 * Adds no terminal layout code of its own, so getTerminals is inherited unchanged. The class fixes
 * family id 200, one service pin, 4 RO, 2 TO, 4 UI and 4 AO, the same values as BOnboardIoRS4.
 */
package com.honeywell.irm.physicalpoints;

import com.honeywell.irmnano.fbfactory.BOnboardIo;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BOnboardIoRS5 extends BOnboardIo {

    public Type getType() {return TYPE;}
    public static final Type TYPE = Sys.loadType(BOnboardIoRS5.class);

    protected int getFamilyId(){return 200;}
    protected int getNumberServicePin() {return 1;}
    protected int getNumberRo() {return 4;}
    protected int getNumberTo() {return 2;}
    protected int getNumberUi() {return 4;}
    protected int getNumberAo() {return 4;}
}
