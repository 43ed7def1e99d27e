package com.honeywell.irm.outputs;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFloat;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A floating (three-point) output. Its power-up delay and its auto-sync interval are each one
 * float holding two fields: the time in the low bits (12 for the delay of up to 4095, 8 for the
 * interval of up to 255) and the behaviour's or mode's ordinal above them.
 */
@NiagaraType
public class BFloating extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFloating.class);

  private static final int POWER_UP_DELAY_BITS = 12;
  private static final int AUTO_SYNC_INTERVAL_BITS = 8;

  public static FloatingPowerUpDelayFieldsObject getFloatingPowerUpDelayFieldsObject(BFloat value)
  {
    FloatingPowerUpDelayFieldsObject fields = new FloatingPowerUpDelayFieldsObject();
    int v = value.getInt();
    if (v >= 0 && BPowerUPDelayEnum.DEFAULT.getRange().isOrdinal(v >> POWER_UP_DELAY_BITS))
    {
      fields.setFloatingPowerUpDelayBehaviorEnum(BPowerUPDelayEnum.make(v >> POWER_UP_DELAY_BITS));
      fields.setPowerupDelayTime(v & ((1 << POWER_UP_DELAY_BITS) - 1));
    }
    return fields;
  }

  public static int getPowerUpDelayValueAccordingoPowerUpEnum(FloatingPowerUpDelayFieldsObject fields)
  {
    return fields.getFloatingPowerUpDelayBehaviorEnum().getOrdinal() << POWER_UP_DELAY_BITS
      | fields.getPowerupDelayTime() & ((1 << POWER_UP_DELAY_BITS) - 1);
  }

  public static FloatingAutoSynchIntevalFieldsObject getFloatAutoSyncIntervalObject(BFloat value)
  {
    FloatingAutoSynchIntevalFieldsObject fields = new FloatingAutoSynchIntevalFieldsObject();
    int v = value.getInt();
    if (v >= 0 && BAutoSyncIntervalEnum.DEFAULT.getRange().isOrdinal(v >> AUTO_SYNC_INTERVAL_BITS))
    {
      fields.setAutoSynchIntevalEnum(BAutoSyncIntervalEnum.make(v >> AUTO_SYNC_INTERVAL_BITS));
      fields.setAutoSynchIntevalTime(v & ((1 << AUTO_SYNC_INTERVAL_BITS) - 1));
    }
    return fields;
  }

  public static int getAutoSyncIntervalValueAccordingoAutoSynchIntervalEnum(FloatingAutoSynchIntevalFieldsObject fields)
  {
    return fields.getAutoSynchIntevalEnum().getOrdinal() << AUTO_SYNC_INTERVAL_BITS
      | fields.getAutoSynchIntevalTime() & ((1 << AUTO_SYNC_INTERVAL_BITS) - 1);
  }
}
