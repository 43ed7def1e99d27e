package com.honeywell.irmnano.fbfactory;

import com.honeywell.irmnano.manager.AutomaticProperties;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BEnum;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;

/**
 * Keeps the IO details of a terminal block: whether its type and its characteristic inputs are
 * driven by a link, its annotation and its characteristic (as a display tag).
 */
public class IoComponentUpdateUtil
{
    public IoComponentUpdateUtil(BNanoFunctionBlock fb)
    {
        this.fb = fb;
    }

    /** Records whether the link's target slot, an InType or InCharacteristic input, is connected. */
    public void updateIsInTypeAndIsInCharacteristicConnectedInIOFunctionBlockDetails(BLink link, boolean isConnected)
    {
        String slot = link.getTargetSlotName();
        if (link.getTargetComponent() != fb || slot == null)
        {
            return;
        }
        if (slot.startsWith("InType"))
        {
            inTypeConnected = isConnected;
        }
        else if (slot.startsWith("InCharacteristic"))
        {
            inCharacteristicConnected = isConnected;
        }
    }

    /** Records the block's annotation text ("" without one). */
    public void updateAnnotationInIOFunctionBlockDetails()
    {
        BValue v = fb.get(SlotPath.escape(AutomaticProperties.ANNOTATION.getText()));
        annotation = v == null ? "" : v.toString();
        log("annotation", annotation);
    }

    /** Records the display tag of the terminal's characteristic. */
    public void updateInCharacteristicInIOFunctionBlockDetails()
    {
        BIrmParameter par = fb instanceof BIOTerminalWithPin ? ((BIOTerminalWithPin)fb).getCharacteristicParameter() : null;
        if (par != null && par.getValue() instanceof BEnum)
        {
            BEnum e = (BEnum)par.getValue();
            inCharacteristic = e.getRange().getDisplayTag(e.getOrdinal(), null);
            log("characteristic", inCharacteristic);
        }
    }

    /** The characteristic last recorded, or null. */
    public String getInCharacteristic() { return inCharacteristic; }

    private void log(String detail, String value)
    {
        if (LOG.isLoggable(Level.FINE))
        {
            LOG.fine(MessageFormat.format("IO details of {0}: {1} {2}", fb.getName(), detail, value));
        }
    }

    private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");
    private final BNanoFunctionBlock fb;
    private String annotation;
    private String inCharacteristic;
    private boolean inTypeConnected;
    private boolean inCharacteristicConnected;
}
