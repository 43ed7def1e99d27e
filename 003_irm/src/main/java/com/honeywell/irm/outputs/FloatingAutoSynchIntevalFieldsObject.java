package com.honeywell.irm.outputs;

/**
 * The two fields of a floating output's auto-sync interval float: the mode and the interval time.
 */
public class FloatingAutoSynchIntevalFieldsObject
{
  private BAutoSyncIntervalEnum autoSynchIntevalEnum = BAutoSyncIntervalEnum.DEFAULT;
  private int autoSynchIntevalTime;

  public BAutoSyncIntervalEnum getAutoSynchIntevalEnum() { return autoSynchIntevalEnum; }
  public void setAutoSynchIntevalEnum(BAutoSyncIntervalEnum v) { autoSynchIntevalEnum = v; }
  public int getAutoSynchIntevalTime() { return autoSynchIntevalTime; }
  public void setAutoSynchIntevalTime(int v) { autoSynchIntevalTime = v; }
}
