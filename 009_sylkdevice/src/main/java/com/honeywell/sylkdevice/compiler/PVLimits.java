/*
 * Plain holder of the four PVIDs of a setpoint's limits, with no checks. The device PVIDs are
 * ints, the host PVIDs longs, and each field reads 0 until it is set.
 */
package com.honeywell.sylkdevice.compiler;

/**
 * The device and host PVIDs of a setpoint's low and high limits.
 */
public class PVLimits
{
  private int lowLimitPVID;
  private int highLimitPVID;
  /**
   * Host PVIDs are long here, while BSendTableEntry.setHostPvid takes an int, so passing one on to
   * a send table row needs a narrowing cast.
   */
  private long hostLowLimitPVID;
  private long hostHighLimitPVID;

  public int getLowLimitPVID() {return lowLimitPVID;}
  public void setLowLimitPVID(int v) {lowLimitPVID = v;}
  public int getHighLimitPVID() {return highLimitPVID;}
  public void setHighLimitPVID(int v) {highLimitPVID = v;}
  public long getHostLowLimitPVID() {return hostLowLimitPVID;}
  public void setHostLowLimitPVID(long v) {hostLowLimitPVID = v;}
  public long getHostHighLimitPVID() {return hostHighLimitPVID;}
  public void setHostHighLimitPVID(long v) {hostHighLimitPVID = v;}
}
