/*
 * A frozen enum for the action pending on an IRM component: actionNone (0) or actionCut (1). make
 * turns a stored int back into its constant.
 */
package com.honeywell.irmnano.manager;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The action pending on an IRM component: none, or a cut whose paste is still to come.
 */
@NiagaraType
public final class BPendingActionEnum extends BFrozenEnum
{
    /**
     * Int forms of the ordinals, for code that switches on or stores a plain number.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_CUT = 1;

    public static final BPendingActionEnum actionNone = new BPendingActionEnum(ACTION_NONE);
    public static final BPendingActionEnum actionCut = new BPendingActionEnum(ACTION_CUT);

    public static final BPendingActionEnum DEFAULT = actionNone;

    public static BPendingActionEnum make(int ordinal)
    {
        // The lookup goes through the enum's range, so make(ACTION_CUT) returns the shared
        // actionCut instance.
        return (BPendingActionEnum)actionNone.getRange().get(ordinal, false);
    }

    private BPendingActionEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPendingActionEnum.class);
}
