package com.honeywell.irmnano.protocol;

/**
 * An element of a controller's program as the controller lists it: the root element carries the
 * CRCs of the program's control part and of its UI part.
 */
public class NanoChildDescriptor
{
    private final int controlCrc;
    private final int uiCrc;

    public NanoChildDescriptor(int controlCrc, int uiCrc)
    {
        this.controlCrc = controlCrc;
        this.uiCrc = uiCrc;
    }

    public int getControlCrc() { return controlCrc; }
    public int getUiCrc() { return uiCrc; }
}
