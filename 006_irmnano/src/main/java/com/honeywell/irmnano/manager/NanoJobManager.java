package com.honeywell.irmnano.manager;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the jobs of a device; a job's context reports here when it has ended.
 */
public class NanoJobManager
{
    public void setJobComplete(NanoJobContext job)
    {
        LOG.log(Level.FINE, () -> job.getDeviceName() + ": " + job.getOperationText() + (job.getError() == null ? " done" : " failed"));
    }

    private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");
}
