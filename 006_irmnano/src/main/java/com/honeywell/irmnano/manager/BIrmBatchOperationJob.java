package com.honeywell.irmnano.manager;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Runs a batch operation (its config names the operation and the devices) from a start device.
 * The operations themselves are not written yet: the job fails naming the operation.
 */
@NiagaraType
public class BIrmBatchOperationJob extends BSimpleJob
{
    private BIrmBacnetDevice startDevice;
    private BIrmBatchJobConfig config;

    public BIrmBatchOperationJob() {}

    public BIrmBatchOperationJob(BIrmBacnetDevice startDevice, BIrmBatchJobConfig config)
    {
        this.startDevice = startDevice;
        this.config = config;
    }

    @Override
    public void run(Context cx) throws Exception
    {
        throw new UnsupportedOperationException("batch operation "
                + NanoJobContext.Operation.values()[config.getIrmBatchOperation()] + " from " + startDevice.getName());
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIrmBatchOperationJob.class);
}
