package com.honeywell.irm.physicalpoints;

import com.honeywell.irm.parameter.BTypeCharacteristicPar;
import com.honeywell.irmnano.fbfactory.BIOTerminalWithPin;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Universal IO terminal: its type and characteristic are one parameter, and the characteristics to
 * choose from follow the type. No file names them, so they are plain ones, each type's list
 * starting with Unused (ordinal -1).
 */
@NiagaraType
@NiagaraProperty(name = "typeCharacteristic", type = "honIrmControl:TypeCharacteristicPar", defaultValue = "new BTypeCharacteristicPar()")
public class BUioTerminal extends BIOTerminalWithPin
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property typeCharacteristic = newProperty(0, new BTypeCharacteristicPar(), null);
  public BTypeCharacteristicPar getTypeCharacteristic() { return (BTypeCharacteristicPar)get(typeCharacteristic); }
  public void setTypeCharacteristic(BTypeCharacteristicPar v) { set(typeCharacteristic, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUioTerminal.class);

  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  private static final String[][] CHARACTERISTICS = {
    { "Resistive", "NTC 20k", "PT 1000" },
    { "Voltage", "0-10 V", "2-10 V" },
    { "Digital", "Direct", "Reverse" } };

  /** The characteristics of the type of that display name: Unused and the type's own, tags escaped. */
  public BEnumRange setTypeBasedCharacteristics(String type)
  {
    for (String[] c : CHARACTERISTICS)
    {
      if (SlotPath.escape(c[0]).equals(SlotPath.escape(type)))
      {
        return BEnumRange.make(new int[] { BTypeCharacteristicPar.UNUSED, 0, 1 },
          new String[] { "Unused", SlotPath.escape(c[1]), SlotPath.escape(c[2]) });
      }
    }
    return BEnumRange.make(new int[] { BTypeCharacteristicPar.UNUSED }, new String[] { "Unused" });
  }

  /** The characteristics of the terminal's type now. */
  @Override
  public BEnumRange getEnumRangeForInCharacteristic()
  {
    BDynamicEnum type = getTypeCharacteristic().getInTypePar();
    return setTypeBasedCharacteristics(type.getRange().getDisplayTag(type.getOrdinal(), null));
  }
}
