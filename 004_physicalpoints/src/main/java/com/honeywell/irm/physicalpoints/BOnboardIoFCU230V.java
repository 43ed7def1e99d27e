/*
 * Fixes this device's values: family id 200, one service pin, 16 UIO, 4 CO and 4 RO.
 */
package com.honeywell.irm.physicalpoints;

import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.fbfactory.BOnboardIo;
import com.honeywell.irmnano.manager.HardwareFunctionBlock;

import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * It adds UIO and CO terminals after the base class layout.
 */
@NiagaraType
public class BOnboardIoFCU230V extends BOnboardIo {

    public Type getType() {return TYPE;}
    public static final Type TYPE = Sys.loadType(BOnboardIoFCU230V.class);

    /**
     * The added UIO and CO groups go in columns 2 and 3, whatever columns the inherited layout
     * fills.
     */
    private static final int COLUMN_UIO = 2;
    private static final int COLUMN_CO = 3;

    @Override
    public void getTerminals(List<Integer> columns, List<String> names, List<BNanoFunctionBlock> terminals) {
        // Runs first, so the base terminals come before the UIO group and then the CO group in the
        // caller's lists.
        super.getTerminals(columns, names, terminals);
        createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_UIO.getFunctionBlockId(), HardwareFunctionBlock.ID_TERMINAL_UIO.getText(), getNumberUio(), COLUMN_UIO, columns, names, terminals);
        createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_CO.getFunctionBlockId(), HardwareFunctionBlock.ID_TERMINAL_CO.getText(), getNumberCo(), COLUMN_CO, columns, names, terminals);
    }

    protected int getFamilyId() { return 200; }

    protected int getNumberServicePin() { return 1; }
    protected int getNumberUio(){return 16;}
    protected int getNumberCo(){return 4;}
    /**
     * Not read by any code in this class.
     */
    protected int getNumberRo(){return 4;}
}
