package com.honeywell.irmnano.manager;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Swaps the programs of the given controllers out of the station or back in. Swapping is not
 * written yet: the job fails naming the operation.
 */
@NiagaraType
public class BIrmSwapOperationJob extends BSimpleJob
{
    public enum SwapOperation { SWAP_OUT, SWAP_IN }

    private BIrmBacnetDevice[] devices;
    private SwapOperation operation;

    public BIrmSwapOperationJob() {}

    public BIrmSwapOperationJob(BIrmBacnetDevice[] devices, SwapOperation operation)
    {
        this.devices = devices;
        this.operation = operation;
    }

    @Override
    public void run(Context cx) throws Exception
    {
        throw new UnsupportedOperationException(operation + " of " + devices.length + " devices");
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIrmSwapOperationJob.class);
}
