/*
 * Adds SSR and UIO terminal groups after the inherited terminal layout. The device values are
 * fixed: family id 200, one service pin, 4 SSR, 16 UIO and 4 RO.
 */
package com.honeywell.irm.physicalpoints;

import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.fbfactory.BOnboardIo;
import com.honeywell.irmnano.manager.HardwareFunctionBlock;

import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType  // 4 SSR 16 UIO
public class BOnboardIoFCU24V extends BOnboardIo {

    public Type getType() {return TYPE;}
    public static final Type TYPE = Sys.loadType(BOnboardIoFCU24V.class);

    /**
     * SSR terminals sit in column 1 and UIO terminals in column 2.
     */
    private static final int COLUMN_SSR = 1;
    private static final int COLUMN_UIO = 2;


    @Override
    public void getTerminals(List<Integer> columns, List<String> names, List<BNanoFunctionBlock> terminals) {
        // Inherited terminals are added first, then the 4 SSR terminals, then the 16 UIO
        // terminals.
        super.getTerminals(columns, names, terminals);
        // SSR terminals reuse the BO function block id and differ from other BO-id terminals only
        // by the SSR text label.
        createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_BO.getFunctionBlockId(), HardwareFunctionBlock.ID_TERMINAL_SSR.getText(), getNumberSSR(), COLUMN_SSR, columns, names, terminals);
        createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_UIO.getFunctionBlockId(), HardwareFunctionBlock.ID_TERMINAL_UIO.getText(), getNumberUio(), COLUMN_UIO, columns, names, terminals);
    }

    protected int getFamilyId() { return 200; }

    protected int getNumberServicePin() { return 1; }
    protected int getNumberSSR(){return 4;}
    protected int getNumberUio(){return 16;}
    /**
     * Not read by any code in this class.
     */
    protected int getNumberRo(){return 4;}
}
