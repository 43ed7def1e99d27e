package com.honeywell.irmnano.manager;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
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
        NanoJobContext.Operation op = NanoJobContext.Operation.make(config.getIrmBatchOperation());
        if (op == NanoJobContext.Operation.BATCH_IP_WRITE || op == NanoJobContext.Operation.BLE_CONFIG)
        {
            runEachDevice(op);
            return;
        }
        throw new UnsupportedOperationException("batch operation "
                + NanoJobContext.Operation.values()[config.getIrmBatchOperation()] + " from " + startDevice.getName());
    }

    /** Runs the operation on each listed device in turn; the job fails when one of them failed. */
    private void runEachDevice(NanoJobContext.Operation op)
    {
        boolean failed = false;
        for (Property p : config.getDeviceList().getDynamicPropertiesArray())
        {
            String ident = config.getDeviceList().get(p).toString();
            try
            {
                ((BIrmBacnetDevice)BOrd.make("station:|" + ident).get()).runIpBleOperation(config);
                log().message(ident + ": " + op + " done");
            }
            catch (Exception e)
            {
                failed = true;
                log().failed(ident + ": " + op + " failed: " + e.getMessage());
            }
        }
        if (failed) complete(BJobState.failed);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIrmBatchOperationJob.class);
}
