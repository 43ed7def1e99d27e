package com.honeywell.irmnano.manager;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The station's proxy of an IRM controller on the BACnet network. It holds the controller's program
 * and names the job that is running on the controller.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "irmProgram", type = "BIrmProgram", defaultValue = "new BIrmProgram()", flags = 0),
    @NiagaraProperty(name = "currentJobRunning", type = "baja:String", defaultValue = "", flags = 3)
  }
)
public class BIrmBacnetDevice extends BBacnetDevice
{
  public static final Property irmProgram = newProperty(0, new BIrmProgram(), null);
  public BIrmProgram getIrmProgram() { return (BIrmProgram)get(irmProgram); }

  /** -- The operation (a NanoJobContext.Operation name) running on the controller; empty when none. */
  public static final Property currentJobRunning = newProperty(3, "", null);
  public String getCurrentJobRunning() { return getString(currentJobRunning); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIrmBacnetDevice.class);
}
