package com.honeywell.irm.outputs;

/**
 * The two fields of a floating output's power-up delay float: the behaviour and the delay time.
 */
public class FloatingPowerUpDelayFieldsObject
{
  private BPowerUPDelayEnum floatingPowerUpDelayBehaviorEnum = BPowerUPDelayEnum.DEFAULT;
  private int powerupDelayTime;

  public BPowerUPDelayEnum getFloatingPowerUpDelayBehaviorEnum() { return floatingPowerUpDelayBehaviorEnum; }
  public void setFloatingPowerUpDelayBehaviorEnum(BPowerUPDelayEnum v) { floatingPowerUpDelayBehaviorEnum = v; }
  public int getPowerupDelayTime() { return powerupDelayTime; }
  public void setPowerupDelayTime(int v) { powerupDelayTime = v; }
}
