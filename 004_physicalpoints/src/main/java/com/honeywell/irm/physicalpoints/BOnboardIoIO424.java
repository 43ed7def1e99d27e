/*
 * Builds an I/O module's onboard terminals by overriding getTerminals without calling the
 * superclass, so only its own three groups are produced. createOnBoardTerminals adds them in
 * column order: 2 BI in column 0, 4 RO in column 1, then 4 UIO in column 2. The counts come from
 * protected getters, so a subclass that overrides one changes that group's size without touching
 * the layout.
 */
package com.honeywell.irm.physicalpoints;

import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.fbfactory.BOnboardIo;
import com.honeywell.irmnano.manager.HardwareFunctionBlock;

import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

public class BOnboardIoIO424 extends BOnboardIo {

    public Type getType() {return TYPE;}
    public static final Type TYPE = Sys.loadType(BOnboardIoIO424.class);

    /**
     * One column per group, indexed 0 to 2 in the order the groups are created.
     */
    private static final int COLUMN_BI = 0;
    private static final int COLUMN_RO_TO = 1;
    private static final int COLUMN_UIO = 2;


    @Override
    public void getTerminals(List<Integer> columns, List<String> names, List<BNanoFunctionBlock> terminals) {
        createOnBoardTerminals(columns, names, terminals);
    }

    private void createOnBoardTerminals(List<Integer> columns, List<String> names, List<BNanoFunctionBlock> terminals) {
        createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_BI.getFunctionBlockId(), HardwareFunctionBlock.ID_TERMINAL_BI.getText(), getNumberBi(), COLUMN_BI, columns, names, terminals);
        // RO terminals are created with the BO function block id but carry the RO text label.
        createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_BO.getFunctionBlockId(), HardwareFunctionBlock.ID_TERMINAL_RO.getText(), getNumberRo(), COLUMN_RO_TO, columns, names, terminals);
        createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_UIO.getFunctionBlockId(),HardwareFunctionBlock.ID_TERMINAL_UIO.getText(), getNumberUio(), COLUMN_UIO, columns, names, terminals);
    }


    /**
     * Unlike the other device classes here, this one sets no service pin count.
     */
    protected int getFamilyId(){return 200;}
    protected int getNumberBi() {return 2;}
    protected int getNumberUio() {return 4;}
    protected int getNumberRo() {return 4;}
}
