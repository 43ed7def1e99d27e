package com.honeywell.irm.bacnetobjects;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How an alarm's return to normal is delayed: by its own to-normal delay, or by the object's time
 * delay (the to-normal delay then holds Float.MAX_VALUE). The editor lists them in this order.
 */
@NiagaraType
@NiagaraEnum
(
  range =
  {
    @Range(value = "EnableToNormalDelay", ordinal = 0),
    @Range(value = "UseTimeDelay", ordinal = 1)
  },
  defaultValue = "EnableToNormalDelay"
)
public final class BToNormalTimeDelayEnum extends BFrozenEnum
{
  public static final BToNormalTimeDelayEnum EnableToNormalDelay = new BToNormalTimeDelayEnum(0);
  public static final BToNormalTimeDelayEnum UseTimeDelay = new BToNormalTimeDelayEnum(1);

  public static final BToNormalTimeDelayEnum DEFAULT = EnableToNormalDelay;

  private BToNormalTimeDelayEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToNormalTimeDelayEnum.class);
}
