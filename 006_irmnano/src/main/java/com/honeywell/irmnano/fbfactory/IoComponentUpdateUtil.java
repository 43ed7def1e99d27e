package com.honeywell.irmnano.fbfactory;

import javax.baja.sys.BLink;

/**
 * Keeps the IO details of a terminal block that depend on its links: whether its type and its
 * characteristic inputs are driven by a link.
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

    private final BNanoFunctionBlock fb;
    private boolean inTypeConnected;
    private boolean inCharacteristicConnected;
}
