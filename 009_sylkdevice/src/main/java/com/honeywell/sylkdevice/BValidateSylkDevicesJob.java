package com.honeywell.sylkdevice;

import java.util.ArrayList;
import java.util.List;

import javax.baja.job.BJobState;
import javax.baja.status.BStatus;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Validates the given Sylk devices against their container: each device's name and its own
 * rules. Every error is logged; a device with errors gets a fault status with the first error
 * as fault cause, and the job then fails; a valid device's fault left from an earlier validation
 * of its name is cleared, any other fault (a failed compile's) stays with its cause.
 */
public class BValidateSylkDevicesJob
  extends BSylkJob
{
  private final BSylkDevice[] sylkDevices;

  public BValidateSylkDevicesJob()
  {
    this(null, new BSylkDevice[0]);
  }

  public BValidateSylkDevicesJob(BISylkContainer sylkContainer, BSylkDevice[] sylkDevices)
  {
    super(sylkContainer);
    this.sylkDevices = sylkDevices;
  }

  @Override
  public void run(Context cx)
  {
    int errorCount = 0;
    for (int i = 0; i < sylkDevices.length; i++)
    {
      BSylkDevice sylkDevice = sylkDevices[i];
      List<String> nameErrorsBefore = sylkDevice.nameErrors;
      List<String> errors = new ArrayList<>(sylkDevice.validateName());
      String oldFaultCause = sylkDevice.getStatus().isFault() ? sylkDevice.getFaultCause() : null;
      boolean otherFault = oldFaultCause != null && !oldFaultCause.isEmpty() && !nameErrorsBefore.contains(oldFaultCause);
      if (oldFaultCause != null)
      {
        sylkDevice.updateStatusAndFaultCause(sylkDevice.getStatus(), "");
      }
      sylkDevice.validateSylkDevice(getSylkContainer());
      if (sylkDevice.getStatus().isFault() && !sylkDevice.getFaultCause().isEmpty())
      {
        errors.add(sylkDevice.getFaultCause());
      }
      for (String error : errors)
      {
        log().message(sylkDevice.getName() + ": " + error);
      }
      if (errors.isEmpty())
      {
        log().message(sylkDevice.getName() + ": valid");
        if (nameErrorsBefore.contains(oldFaultCause))
        {
          sylkDevice.updateStatusAndFaultCause(BStatus.makeFault(sylkDevice.getStatus(), false), "");
        }
        else if (otherFault)
        {
          sylkDevice.updateStatusAndFaultCause(BStatus.makeFault(sylkDevice.getStatus(), true), oldFaultCause);
        }
      }
      else
      {
        sylkDevice.updateStatusAndFaultCause(BStatus.makeFault(sylkDevice.getStatus(), true), otherFault ? oldFaultCause : errors.get(0));
        errorCount += errors.size();
      }
      progress((i + 1) * 100 / sylkDevices.length);
    }
    if (errorCount > 0)
    {
      log().failed(errorCount + " validation error(s)");
      complete(BJobState.failed);
    }
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BValidateSylkDevicesJob.class);
}
