/*
 * Adds no terminal layout code of its own, so getTerminals is inherited unchanged. The class only
 * fixes its values: family id 200, one service pin, 4 RO, 4 TO, 10 UI and 6 AO.
 */
package com.honeywell.irm.physicalpoints;

import com.honeywell.irmnano.fbfactory.BOnboardIo;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BOnboardIoRLx extends BOnboardIo {

    public Type getType() {return TYPE;}
    public static final Type TYPE = Sys.loadType(BOnboardIoRLx.class);

    protected int getFamilyId(){return 200;}

    protected int getNumberServicePin() {return 1;}
    protected int getNumberRo() {return 4;}
    protected int getNumberTo() {return 4;}
    protected int getNumberUi() {return 10;}
    protected int getNumberAo() {return 6;}

}
