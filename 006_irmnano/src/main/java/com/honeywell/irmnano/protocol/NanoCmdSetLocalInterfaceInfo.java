package com.honeywell.irmnano.protocol;

/**
 * Sets one local interface of a controller: the interface type, its index and its settings.
 */
public class NanoCmdSetLocalInterfaceInfo extends NanoCmd
{
    private final int interfaceType;
    private final int interfaceIndex;
    private final NanoCmdLocalInterfaceInfoWIFI info;

    public NanoCmdSetLocalInterfaceInfo(int interfaceType, int interfaceIndex, NanoCmdLocalInterfaceInfoWIFI info)
    {
        this.interfaceType = interfaceType;
        this.interfaceIndex = interfaceIndex;
        this.info = info;
    }

    public int getInterfaceType() { return interfaceType; }
    public int getInterfaceIndex() { return interfaceIndex; }
    public NanoCmdLocalInterfaceInfoWIFI getInfo() { return info; }
}
