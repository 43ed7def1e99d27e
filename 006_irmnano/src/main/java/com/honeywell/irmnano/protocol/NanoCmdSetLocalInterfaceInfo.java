package com.honeywell.irmnano.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Sets one local interface of a controller: the interface type (6 is WiFi), its index and its
 * settings. The request's data: type, index and security as bytes, the SSID and password as UTF
 * texts; the answer has no data.
 */
public class NanoCmdSetLocalInterfaceInfo extends NanoCmd
{
    public static final int CODE = 0x41;

    private final int interfaceType;
    private final int interfaceIndex;
    private final NanoCmdLocalInterfaceInfoWIFI info;

    public NanoCmdSetLocalInterfaceInfo(int interfaceType, int interfaceIndex, NanoCmdLocalInterfaceInfoWIFI info)
    {
        this.interfaceType = interfaceType;
        this.interfaceIndex = interfaceIndex;
        this.info = info;
    }

    @Override
    public int getCode() { return CODE; }

    @Override
    public void encodeRequest(DataOutputStream out) throws IOException
    {
        out.writeByte(interfaceType);
        out.writeByte(interfaceIndex);
        out.writeByte(info.getSecurityType());
        out.writeUTF(info.getWifiSSID());
        out.writeUTF(info.getWifiPassword());
    }

    public int getInterfaceType() { return interfaceType; }
    public int getInterfaceIndex() { return interfaceIndex; }
    public NanoCmdLocalInterfaceInfoWIFI getInfo() { return info; }
}
