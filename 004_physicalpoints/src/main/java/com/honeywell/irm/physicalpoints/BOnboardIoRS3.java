/*
 * Adds no terminal layout code of its own, so getTerminals is inherited unchanged. The class only
 * fixes its values: family id 200, one service pin, 3 RO, 2 TO, 3 UI and 0 AO.
 */
package com.honeywell.irm.physicalpoints;

import com.honeywell.irmnano.fbfactory.BOnboardIo;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BOnboardIoRS3 extends BOnboardIo {

    public Type getType() {return TYPE;}
    public static final Type TYPE = Sys.loadType(BOnboardIoRS3.class);

    protected int getFamilyId(){return 200;}
    protected int getNumberServicePin() {return 1;}
    protected int getNumberRo() {return 3;}
    protected int getNumberTo() {return 2;}
    protected int getNumberUi() {return 3;}
    protected int getNumberAo() {return 0;}
}
