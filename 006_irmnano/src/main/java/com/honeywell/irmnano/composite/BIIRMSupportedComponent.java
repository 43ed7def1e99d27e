package com.honeywell.irmnano.composite;

import com.honeywell.irmnano.manager.BIrmProgram;
import com.honeywell.irmnano.manager.BPendingActionEnum;

import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.sys.Type;

/**
 * A component that an IRM program holds and keeps in step with the controller: function blocks,
 * IRM folders, sub folders and text blocks.
 */
public interface BIIRMSupportedComponent
{
    Type getType();

    /** The program this component belongs to. */
    BIrmProgram getProgram();

    /** Copies this component's name, place and children onto the target of a master sync. */
    void synchronizeToTarget(BIIRMSupportedComponent target, Map<BIIRMSupportedComponent, BIIRMSupportedComponent> irmSupportedCmpRenameMap);

    BPendingActionEnum getPendingAction();
    void setPendingAction(BPendingActionEnum v);

    /** Slot path ord of the folder the component was removed from; BOrd.NULL once added again. */
    BOrd getDeletedFrom();
    void setDeletedFrom(BOrd v);
}
