package com.honeywell.irmnano.manager;

import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;

/**
 * The function block and its slot found at the end of a link that passes through composite slots;
 * both are null when the walk ended at a composite slot without a link.
 */
public class FunctionBlockAndSlotFromLink
{
    public FunctionBlockAndSlotFromLink(BComponent fb, Slot slot)
    {
        this.fb = fb;
        this.slot = slot;
    }

    public BComponent getFb() { return fb; }
    public Slot getSlot() { return slot; }

    private final BComponent fb;
    private final Slot slot;
}
