/*
 * Builds a thermostat's onboard terminal list with its own layout, replacing the inherited
 * getTerminals without calling the superclass version. createOnBoardTerminals makes five
 * createIOTerminals calls in a fixed order: UI, UIO, RO, temperature, then humidity. Each call
 * gets a function block id, a text label, a count and a column index. The caller's three lists are
 * passed unchanged to every call, so entries appear in that call order. The family id and the
 * service pin count are fixed constants.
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

public class BOnboardIOSMBThermostat extends BOnboardIo {

    public Type getType() {return TYPE;}
    public static final Type TYPE = Sys.loadType(BOnboardIOSMBThermostat.class);

    /**
     * Column indexes run from 0 to 3, and temperature and humidity both use COLUMN_SENSOR, so the
     * two sensors share column 3.
     */
    private static final int COLUMN_UI = 0;
    private static final int COLUMN_UIO = 1;
    private static final int COLUMN_RO_TO = 2;
    private static final int COLUMN_SENSOR = 3;

    protected int getFamilyId(){
        return 200;
    }

    protected int getNumberServicePin() { return 1;}

    @Override
    public void getTerminals(List<Integer> columns, List<String> names, List<BNanoFunctionBlock> terminals) {
        createOnBoardTerminals(columns, names, terminals);
    }

    /**
     * Shared by the temperature and humidity calls, so changing it changes both sensor counts at
     * once.
     */
    private int getNumberOfSensors() { return 1;}
    protected int getNumberRo() {return 8;}
    protected int getNumberUi() {return 7;}
    private int getNumberUIO() {return 2;}

    private void createOnBoardTerminals(List<Integer> columns, List<String> names, List<BNanoFunctionBlock> terminals) {
        createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_UI.getFunctionBlockId(), HardwareFunctionBlock.ID_TERMINAL_UI.getText(), getNumberUi(), COLUMN_UI, columns, names, terminals);
        createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_UIO.getFunctionBlockId(),HardwareFunctionBlock.ID_TERMINAL_UIO.getText(), getNumberUIO(), COLUMN_UIO, columns, names, terminals);
        // Relay outputs are requested with the BO function block id but the RO text as their
        // label, 8 of them in column 2.
        createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_BO.getFunctionBlockId(), HardwareFunctionBlock.ID_TERMINAL_RO.getText(), getNumberRo(), COLUMN_RO_TO, columns, names, terminals);
        createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_TEMPERATURE_SENSOR.getFunctionBlockId(), HardwareFunctionBlock.ID_TERMINAL_TEMPERATURE_SENSOR.getText(), getNumberOfSensors(), COLUMN_SENSOR, columns, names, terminals);
        // Same count and column as the temperature call, so humidity lands beside it in column 3.
        createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_HUMIDITY_SENSOR.getFunctionBlockId(), HardwareFunctionBlock.ID_TERMINAL_HUMIDITY_SENSOR.getText(), getNumberOfSensors(), COLUMN_SENSOR, columns, names, terminals);
    }
}
