/*
 * Frozen enum of the six auto-sync modes, with ordinals 0 to 5. BFloating shifts a float's value
 * right by 8 bits to get the ordinal and turns that ordinal into a constant through make.
 */
package com.honeywell.irm.outputs;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The time based repeated synchronization of a floating output. The first three modes take no
 * interval; the last three repeat after the interval held with the mode in the output's one float
 * (see BFloating).
 */
@NiagaraType
@NiagaraEnum
(
  range =
  {
    @Range(value = "NoTimeBasedRepeatedSynchronization", ordinal = 0),
    @Range(value = "ToClosedAfter24hRandomly", ordinal = 1),
    @Range(value = "ToOpenAfter24hRandomly", ordinal = 2),
    @Range(value = "ToClosedOrOpenDependingOnSynchOperation", ordinal = 3),
    @Range(value = "ToClosedIndependentOfSynchOperation", ordinal = 4),
    @Range(value = "ToOpenIndependentOfSynchOperation", ordinal = 5)
  },
  defaultValue = "NoTimeBasedRepeatedSynchronization"
)
public final class BAutoSyncIntervalEnum extends BFrozenEnum
{
  // These ordinals are the values packed above the 8 interval bits, so renumbering them changes
  // how stored floats decode.
  public static final BAutoSyncIntervalEnum NoTimeBasedRepeatedSynchronization = new BAutoSyncIntervalEnum(0);
  public static final BAutoSyncIntervalEnum ToClosedAfter24hRandomly = new BAutoSyncIntervalEnum(1);
  public static final BAutoSyncIntervalEnum ToOpenAfter24hRandomly = new BAutoSyncIntervalEnum(2);
  public static final BAutoSyncIntervalEnum ToClosedOrOpenDependingOnSynchOperation = new BAutoSyncIntervalEnum(3);
  public static final BAutoSyncIntervalEnum ToClosedIndependentOfSynchOperation = new BAutoSyncIntervalEnum(4);
  public static final BAutoSyncIntervalEnum ToOpenIndependentOfSynchOperation = new BAutoSyncIntervalEnum(5);

  // Starting mode of FloatingAutoSynchIntevalFieldsObject, and the constant whose range BFloating
  // checks ordinals against.
  public static final BAutoSyncIntervalEnum DEFAULT = NoTimeBasedRepeatedSynchronization;

  // Looks the ordinal up in the enum's range. BFloating calls this only after isOrdinal succeeds.
  // For example, a value of 1290 gives 1290 >> 8 = 5, which is ToOpenIndependentOfSynchOperation,
  // with an interval of 1290 & 255 = 10.
  public static BAutoSyncIntervalEnum make(int ordinal)
  {
    return (BAutoSyncIntervalEnum)DEFAULT.getRange().get(ordinal, false);
  }

  private BAutoSyncIntervalEnum(int ordinal)
  {
    super(ordinal);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAutoSyncIntervalEnum.class);
}
