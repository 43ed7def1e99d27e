/*
 * Appends one flow sensor terminal in column 4 after the inherited layout. The device values are
 * fixed: family id 200, one service pin, 3 RO, 4 UI and 2 AO.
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

public class BOnboardIoVA423B24N extends BOnboardIo {

    public Type getType() {return TYPE;}
    public static final Type TYPE = Sys.loadType(BOnboardIoVA423B24N.class);

    private static final int COLUMN_FLOW_SENSOR = 4;

    @Override
    public void getTerminals(List<Integer> columns, List<String> names, List<BNanoFunctionBlock> terminals) {
        // Called first, so the flow sensor entry follows every base terminal in the caller's
        // lists.
        super.getTerminals(columns, names, terminals);
        createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_FLOW_SENSOR.getFunctionBlockId(),HardwareFunctionBlock.ID_TERMINAL_FLOW_SENSOR.getText(), getNumberFlowSensor(), COLUMN_FLOW_SENSOR, columns, names, terminals);
    }


    protected int getFamilyId(){return 200;}
    protected int getNumberServicePin(){return 1;}
    protected int getNumberRo() {return 3;}
    protected int getNumberUi() {return 4;}
    protected int getNumberAo() {return 2;}
    /**
     * Protected, so a subclass can change how many flow sensor terminals are appended.
     */
    protected int getNumberFlowSensor() { return 1;}
}
