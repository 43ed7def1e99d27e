package com.honeywell.irm.outputs;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The power-up behaviour of a floating output: run at once, or wait the power-up delay held with
 * it in the output's one float (see BFloating). No file names the other behaviours, so there is
 * one plain tag beside the waiting one.
 */
@NiagaraType
@NiagaraEnum
(
  range =
  {
    @Range(value = "NoDelay", ordinal = BPowerUPDelayEnum.NO_DELAY),
    @Range(value = "WaitAccordingToTheSelectedPowerUpDelay", ordinal = BPowerUPDelayEnum.WAIT_ACCORDING_TO_THE_SELECTED_POWER_UP_DELAY)
  },
  defaultValue = "NoDelay"
)
public final class BPowerUPDelayEnum extends BFrozenEnum
{
  public static final int NO_DELAY = 0;
  public static final int WAIT_ACCORDING_TO_THE_SELECTED_POWER_UP_DELAY = 1;

  public static final BPowerUPDelayEnum NoDelay = new BPowerUPDelayEnum(NO_DELAY);
  public static final BPowerUPDelayEnum WaitAccordingToTheSelectedPowerUpDelay = new BPowerUPDelayEnum(WAIT_ACCORDING_TO_THE_SELECTED_POWER_UP_DELAY);

  public static final BPowerUPDelayEnum DEFAULT = NoDelay;

  public static BPowerUPDelayEnum make(int ordinal)
  {
    return (BPowerUPDelayEnum)NoDelay.getRange().get(ordinal, false);
  }

  private BPowerUPDelayEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPowerUPDelayEnum.class);
}
