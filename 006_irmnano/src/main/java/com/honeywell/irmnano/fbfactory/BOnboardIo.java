package com.honeywell.irmnano.fbfactory;

import com.honeywell.irmnano.manager.HardwareFunctionBlock;

import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The onboard IO package of a controller model. Dropped into an IRM folder it is expanded into one
 * terminal block per hardware terminal; each model gives its terminal counts, and may lay the
 * terminals out in its own way.
 */
@NiagaraType
public class BOnboardIo extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOnboardIo.class);

  private static final int COLUMN_UI = 0;
  private static final int COLUMN_RO_TO = 1;
  private static final int COLUMN_AO = 2;

  protected int getFamilyId() { return NanoFbFactory.IRM_FAMILY_ID; }
  protected int getNumberRo() { return 0; }
  protected int getNumberTo() { return 0; }
  protected int getNumberUi() { return 0; }
  protected int getNumberAo() { return 0; }

  /**
   * Fills the three lists with one entry per terminal block: its column on the wire sheet, its
   * name and the block. The base layout has the UI, then the RO and TO, then the AO terminals.
   */
  public void getTerminals(List<Integer> columns, List<String> names, List<BNanoFunctionBlock> terminals)
  {
    createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_UI.getFunctionBlockId(), HardwareFunctionBlock.ID_TERMINAL_UI.getText(), getNumberUi(), COLUMN_UI, columns, names, terminals);
    createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_BO.getFunctionBlockId(), HardwareFunctionBlock.ID_TERMINAL_RO.getText(), getNumberRo(), COLUMN_RO_TO, columns, names, terminals);
    createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_BO.getFunctionBlockId(), HardwareFunctionBlock.ID_TERMINAL_TO.getText(), getNumberTo(), COLUMN_RO_TO, columns, names, terminals);
    createIOTerminals(HardwareFunctionBlock.ID_TERMINAL_AO.getFunctionBlockId(), HardwareFunctionBlock.ID_TERMINAL_AO.getText(), getNumberAo(), COLUMN_AO, columns, names, terminals);
  }

  /**
   * Adds count terminal blocks of the block type, named text and number ("UI1"), each on its pin
   * of the range Unassigned, "UI-1" ... "UI-count".
   */
  protected void createIOTerminals(int fbTypeId, String text, int count, int column,
                                   List<Integer> columns, List<String> names, List<BNanoFunctionBlock> terminals)
  {
    int[] ordinals = new int[count + 1];
    String[] pins = new String[count + 1];
    pins[0] = "Unassigned";
    for (int i = 1; i <= count; i++)
    {
      ordinals[i] = i;
      pins[i] = text + "-" + i;
    }
    BEnumRange range = BEnumRange.make(ordinals, pins);
    for (int i = 1; i <= count; i++)
    {
      BINanoControl control = NanoFbFactory.createNanoFunctionBlock(getFamilyId(), fbTypeId);
      if (control instanceof BIOTerminalWithPin)
      {
        ((BIOTerminalWithPin)control).setPin(BDynamicEnum.make(i, range));
        columns.add(column);
        names.add(text + i);
        terminals.add((BNanoFunctionBlock)control);
      }
    }
  }
}
