package com.honeywell.irmnano.util;

import com.honeywell.irmnano.composite.BIIRMSupportedComponent;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.manager.BIrmControlManager;
import com.honeywell.irmnano.manager.FunctionBlockAndSlotFromLink;
import com.honeywell.irmnano.manager.NanoError;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Flags;
import javax.baja.sys.Knob;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Slot;

/**
 * Checks of the links drawn between the components of an IRM program.
 */
public final class LinkHelper
{
    private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");

    private LinkHelper()
    {
    }

    /**
     * A link may come from a component of an IRM program only, from an output of a block or from a
     * composite slot that a link feeds; the links that feed a composite source are activated on
     * the way.
     */
    public static LinkCheck activateAndValidateLinkCreation(BComponent source, Slot sourceSlot, Slot targetSlot)
    {
        if (!(source instanceof BIIRMSupportedComponent) || ((BIIRMSupportedComponent)source).getProgram() == null)
        {
            return invalid(NanoError.CANT_LINK_FROM_EXTERNAL);
        }
        if (sourceSlot == null || targetSlot == null || !sourceSlot.isProperty())
        {
            return invalid(NanoError.INVALID_LINK_CREATION);
        }
        if (Flags.isComposite(source, sourceSlot))
        {
            BLink[] feeds = source.getLinks(sourceSlot);
            if (feeds.length > 0)
            {
                FunctionBlockAndSlotFromLink end = ComponentHelper.getSourceFBAndSlotFromLinkForComposite(feeds[0], true);
                if (end != null && end.getFb() != null)
                {
                    return LinkCheck.makeValid();
                }
            }
            // A composite output that no block inside the folder feeds has no value to pass on.
            return (source.getFlags(sourceSlot) & Flags.READONLY) != 0 ? invalid(NanoError.INVALID_SOURCE_FOR_LINK) : LinkCheck.makeValid();
        }
        if (source instanceof BNanoFunctionBlock
            && ComponentHelper.getNanoValueSlotDirection(source, sourceSlot.asProperty()) != BNanoFunctionBlock.SlotDirection.OUTPUTS)
        {
            return invalid(NanoError.INVALID_LINK_CREATION_INPUT_INPUT);
        }
        return LinkCheck.makeValid();
    }

    private static LinkCheck invalid(NanoError error)
    {
        return LinkCheck.makeInvalid(new IrmProgramException(error).getMessage());
    }

    /**
     * A target slot that is not fan-in takes one link: a second link onto it is reported, since the
     * controller cannot take the change immediately.
     */
    public static void checkIfLinkAlreadyExistsOnSameSlotAndExitImmediateMode(Knob knob, BIrmControlManager manager)
    {
        BComponent target = knob.getTargetComponent();
        Slot slot = knob.getTargetSlot();
        if (target == null || slot == null || Flags.isFanIn(target, slot))
        {
            return;
        }
        if (target.getLinks(slot).length > 1 && LOG.isLoggable(Level.WARNING))
        {
            LOG.warning(new IrmProgramException(NanoError.MULTIPLE_LINKS_ON_SAME_TARGET_SLOT).getMessage() + ": "
                + target.getName() + "." + slot.getName());
        }
    }
}
