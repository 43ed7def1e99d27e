package com.honeywell.sylkdevice.compiler;

/**
 * The next device PVIDs of one Sylk device, per kind of param. Reading a counter hands out its
 * PVID and moves the counter on, so each param (and each limit) gets its own.
 */
public class PVCounters
{
  private int inPVIDCounter;
  private int outPVIDCounter;
  private int inOutPVIDCounter;
  private int changeableCfgPVIDCounter;

  public int getInPVIDCounter() {return inPVIDCounter++;}
  public void setInPVIDCounter(int v) {inPVIDCounter = v;}
  public int getOutPVIDCounter() {return outPVIDCounter++;}
  public void setOutPVIDCounter(int v) {outPVIDCounter = v;}
  public int getInOutPVIDCounter() {return inOutPVIDCounter++;}
  public void setInOutPVIDCounter(int v) {inOutPVIDCounter = v;}
  public int getChangeableCfgPVIDCounter() {return changeableCfgPVIDCounter++;}
  public void setChangeableCfgPVIDCounter(int v) {changeableCfgPVIDCounter = v;}
}
