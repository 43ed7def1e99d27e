package com.honeywell.irmnano.manager;

import javax.baja.sys.BasicContext;

/**
 * Context of a change reported to the control manager, naming what the change touched.
 */
public class NanoModifiedContext extends BasicContext
{
    public NanoModifiedContext(NanoModifiedFlags flags)
    {
        this.flags = flags;
    }

    public NanoModifiedFlags getFlags()
    {
        return flags;
    }

    private final NanoModifiedFlags flags;
}
