package com.honeywell.irmnano.fbfactory;

import com.honeywell.irmnano.manager.HardwareFunctionBlock;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnum;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A function block that stands for a hardware terminal of the controller. Its "pin" slot, an enum
 * of the terminal's pins with "Unassigned" at ordinal 0, names the terminal it is placed on.
 * Terminal types with a block of their own extend this class and declare the pin slot; a plain
 * terminal block holds it as a dynamic slot.
 */
@NiagaraType
public class BIOTerminalWithPin extends BNanoFunctionBlock
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIOTerminalWithPin.class);

  public BEnum getPin()
  {
    BValue v = get("pin");
    return v instanceof BEnum ? (BEnum)v : null;
  }

  public void setPin(BEnum v)
  {
    if (getProperty("pin") == null)
    {
      add("pin", v, Flags.SUMMARY);
    }
    else
    {
      set("pin", v);
    }
  }

  @Override
  public String getTerminalTypeOfFunctionBlock()
  {
    HardwareFunctionBlock hw = HardwareFunctionBlock.forFunctionBlockId(nx().getNanoFBType().getTypeId());
    return hw == null ? "" : hw.getText();
  }

  /** Unassigned while the pin is missing or at ordinal 0. */
  @Override
  public boolean isTerminalUnassigned()
  {
    BEnum p = getPin();
    return p == null || p.getOrdinal() == 0;
  }

  @Override
  public boolean isOnboardSensorType() { return getTerminalTypeOfFunctionBlock().endsWith("Sensor"); }
}
