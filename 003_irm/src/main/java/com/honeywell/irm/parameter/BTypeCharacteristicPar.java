package com.honeywell.irm.parameter;

import com.honeywell.irmnano.fbfactory.BIOTerminalWithPin;
import com.honeywell.irmnano.manager.BIrmControlManager;
import com.honeywell.irmnano.manager.NanoError;
import com.honeywell.irmnano.util.ComponentHelper;

import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The type and characteristic of a universal IO terminal (honIrmControl:UioTerminal), with whether
 * master sync may write them. The characteristics to choose from follow the type; the terminal
 * gives them. Tags are escaped display names. No file names the types, so they are plain ones.
 */
@NiagaraType
@NiagaraProperty(name = "masterSyncEnabled", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "inTypePar", type = "baja:DynamicEnum", defaultValue = "BDynamicEnum.make(UNUSED, TYPES)")
@NiagaraProperty(name = "inCharacteristicPar", type = "baja:DynamicEnum", defaultValue = "BDynamicEnum.make(UNUSED, UNUSED_ONLY)")
public class BTypeCharacteristicPar extends BComponent
{
  /** Ordinal -1 is Unused, in the types and in every type's characteristics. */
  public static final int UNUSED = -1;
  public static final BEnumRange TYPES = BEnumRange.make(new int[] { UNUSED, 0, 1, 2 }, new String[] { "Unused", "Resistive", "Voltage", "Digital" });
  private static final BEnumRange UNUSED_ONLY = BEnumRange.make(new int[] { UNUSED }, new String[] { "Unused" });

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property masterSyncEnabled = newProperty(0, false, null);
  public boolean getMasterSyncEnabled() { return getBoolean(masterSyncEnabled); }
  public void setMasterSyncEnabled(boolean v) { setBoolean(masterSyncEnabled, v, null); }

  public static final Property inTypePar = newProperty(0, BDynamicEnum.make(UNUSED, TYPES), BFacets.make(BFacets.RANGE, TYPES));
  public BDynamicEnum getInTypePar() { return (BDynamicEnum)get(inTypePar); }
  public void setInTypePar(BDynamicEnum v) { set(inTypePar, v, null); }

  public static final Property inCharacteristicPar = newProperty(0, BDynamicEnum.make(UNUSED, UNUSED_ONLY), null);
  public BDynamicEnum getInCharacteristicPar() { return (BDynamicEnum)get(inCharacteristicPar); }
  public void setInCharacteristicPar(BDynamicEnum v) { set(inCharacteristicPar, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeCharacteristicPar.class);

  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");

  /** The types to choose from: the range of the type, else the range facet of its slot. */
  public BEnumRange getInTypeParRange(Context cx)
  {
    BEnumRange range = getInTypePar().getRange();
    BObject facet = getSlotFacets(inTypePar).get(BFacets.RANGE);
    return range.isNull() && facet instanceof BEnumRange ? (BEnumRange)facet : range;
  }

  /**
   * The terminal holding this parameter, or null. The UIO terminal's module builds on this one,
   * so the caller names the terminal's class.
   */
  @SuppressWarnings("unchecked")
  public <T extends BIOTerminalWithPin> T getParentAsTerminal()
  {
    return getParent() instanceof BIOTerminalWithPin ? (T)getParent() : null;
  }

  /** The characteristics of the type with the custom sensors made for it; no file makes one, so none are added. */
  public BEnumRange appendCustomSensor(int typeOrdinal, BEnumRange characteristics)
  {
    return characteristics;
  }

  /**
   * Checks a new type ("inType") and characteristic ("inChar") as the hardware check of the other
   * terminals does: the type must be one of the types, a terminal in use must sit on a terminal of
   * the controller model, and a linked terminal can't be set to Unused.
   */
  public BBoolean checkNewConfigAllowed(BComponent configDetails)
  {
    String type = SlotPath.escape(SlotPath.unescape(configDetails.get("inType").toString()));
    BEnumRange types = getInTypeParRange(null);
    BIOTerminalWithPin terminal = getParentAsTerminal();
    BIrmControlManager manager = terminal == null ? null : terminal.nx().getControlManager();
    Object error = null;
    if (!types.isTag(type))
    {
      error = "unknown type";
    }
    else if (terminal != null && types.tagToOrdinal(type) == UNUSED)
    {
      if (terminal.getLinks().length > 0 || terminal.getKnobs().length > 0)
      {
        error = NanoError.LINK_NOT_SUPPORTED_FOR_TERMINAL_CHARACTERISTIC;
      }
    }
    else if (manager != null && !terminal.isTerminalUnassigned() && !manager.getModelName().isEmpty()
      && !ComponentHelper.getSupportedTerminalsForModel(manager.getModelName(), terminal.getTerminalTypeOfFunctionBlock(), null)
        .contains(terminal.getPin().getRange().getTag(terminal.getPin().getOrdinal())))
    {
      error = NanoError.UNSUPPORTED_HW_TERMINAL;
    }
    if (error != null)
    {
      LOG.warning(MessageFormat.format("{0}: type {1} characteristic {2} refused ({3})",
        terminal == null ? getName() : terminal.getName(), SlotPath.unescape(type), configDetails.get("inChar"), error));
    }
    return BBoolean.make(error == null);
  }

  /** Sets the type and the characteristic (escaped tags); the characteristic is one of the new type's. */
  public void updateParameter(String inType, String inCharacteristic)
  {
    BEnumRange types = getInTypeParRange(null);
    setInTypePar(BDynamicEnum.make(types.tagToOrdinal(inType), types));
    BIOTerminalWithPin terminal = getParentAsTerminal();
    BEnumRange characteristics = terminal == null ? getInCharacteristicPar().getRange() : terminal.getEnumRangeForInCharacteristic();
    setInCharacteristicPar(BDynamicEnum.make(characteristics.tagToOrdinal(inCharacteristic), characteristics));
  }
}
