package com.honeywell.irmnano.fbfactory;

import com.honeywell.irmnano.manager.BIrmControlManager;
import com.honeywell.irmnano.manager.HardwareFunctionBlock;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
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

  /** A plain terminal counts while it has a pin: its pin slot is added (a learn adds it after the start) or set. */
  @Override
  public void added(Property property, Context context)
  {
    if (property.getName().equals("pin"))
    {
      incrementDecrementFBCountBasedOnTerminalAssignment();
    }
  }

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (property.getName().equals("pin"))
    {
      incrementDecrementFBCountBasedOnTerminalAssignment();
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

  /** A new pin is checked against the hardware and reported to the manager as a change. */
  public void performPinChangedOperations(Property property, Context context)
  {
    checkHardwareTerminals(property);
    BIrmControlManager manager = nx().getControlManager();
    if (manager != null)
    {
      manager.changed(this, property, context);
    }
  }

  /** Checks the terminal against the controller's hardware; a plain terminal has nothing to check. */
  protected boolean checkHardwareTerminals(Property prop) { return true; }

  /** The terminal's characteristic parameter, its In input and the characteristic's slot; none for a plain terminal. */
  public BIrmParameter getCharacteristicParameter() { return null; }
  public Property getInProperty() { return null; }
  public Property getInCharacteristicProperty() { return null; }
  public BEnumRange getEnumRangeForInCharacteristic() { return null; }

  /** Sets the parameter back to the characteristic of that display name. */
  public void revertValueToPreviousValue(BIrmParameter param, String sourceInCharacteristic) { }

  /** Sets the characteristic (and a type) that the hardware expects. */
  public void updateTerminalFBWithValidCharacteristic(String expectedInType, String expectedCharacteristic) { }

  /** Action: every parameter of the terminal type goes back to its default. */
  public void doSetParametersToDefault()
  {
    for (Property p : getFrozenPropertiesArray())
    {
      if (p.getDefaultValue() instanceof BIrmParameter)
      {
        set(p, p.getDefaultValue().newCopy());
      }
    }
  }

  /** Action: the overridden status values of the terminal are no longer overridden. */
  public void doResetOverrides()
  {
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (v instanceof BStatusValue && (((BStatusValue)v).getStatus().getBits() & BStatus.OVERRIDDEN) != 0)
      {
        BStatusValue reset = (BStatusValue)v.newCopy();
        reset.setStatus(BStatus.make(reset.getStatus().getBits() & ~BStatus.OVERRIDDEN));
        set(p, reset);
      }
    }
  }
}
