package com.honeywell.irmnano.protocol.ip;

import com.honeywell.irmnano.manager.BIrmBacnetDevice;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A job that writes the IP settings of one controller: performTask does the work and marks the
 * job failed where a write fails.
 */
@NiagaraType
public abstract class BIPSettingsOperationJob extends BSimpleJob
{
  private BIPSettings ipSettings;
  private BIrmBacnetDevice irmDevice;

  public BIPSettings getIpSettings() { return ipSettings; }
  public void setIpSettings(BIPSettings v) { ipSettings = v; }
  public BIrmBacnetDevice getIrmDevice() { return irmDevice; }
  public void setIrmDevice(BIrmBacnetDevice v) { irmDevice = v; }

  public abstract void performTask();

  @Override
  public void run(Context cx) throws Exception
  {
    performTask();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIPSettingsOperationJob.class);
}
