/* Stand-in of the host's BDeviceManagerJob: a job a BACnet device manager runs; a cancel request ends it at the next checkCancel. */
package com.tridium.bacnet.job;

import java.util.logging.Logger;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceManagerJob extends BSimpleJob
{
  protected static final Logger logger = Logger.getLogger("bacnet.job");

  /** Throws when the job was asked to cancel, with the message logged. */
  public void checkCancel(String cancelMsg)
  {
    if (getJobState() == BJobState.canceling || getJobState() == BJobState.canceled)
    {
      log().message(cancelMsg);
      throw new JobCancelException();
    }
  }

  public static final Type TYPE = Sys.loadType(BDeviceManagerJob.class);
}
