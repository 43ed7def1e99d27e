package com.honeywell.irmnano.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a controller's IP configuration; the answer carries its interface and address type
 * (ordinals), IPv4 address, subnet mask, gateway, time server, and its WiFi SSID, password and
 * security (ordinal). The answer's data: the interface and address type as bytes, the address,
 * mask, gateway, time server, SSID and password as UTF texts, the security as a byte.
 */
public class NanoCmdGetIPConfiguration extends NanoCmd
{
    public static final int CODE = 0x40;

    private int ipInterface;
    private int ipAddressType;
    private String ipAddress = "";
    private String subnetMask = "";
    private String defaultGateway = "";
    private String networkTimeServer = "";
    private String ssid = "";
    private String password = "";
    private int security;

    @Override
    public int getCode() { return CODE; }

    @Override
    public void decodeResponse(DataInputStream in) throws IOException
    {
        ipInterface = in.readUnsignedByte();
        ipAddressType = in.readUnsignedByte();
        ipAddress = in.readUTF();
        subnetMask = in.readUTF();
        defaultGateway = in.readUTF();
        networkTimeServer = in.readUTF();
        ssid = in.readUTF();
        password = in.readUTF();
        security = in.readUnsignedByte();
    }

    public int getIpInterface() { return ipInterface; }
    public void setIpInterface(int ipInterface) { this.ipInterface = ipInterface; }
    public int getIpAddressType() { return ipAddressType; }
    public void setIpAddressType(int ipAddressType) { this.ipAddressType = ipAddressType; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public String getSubnetMask() { return subnetMask; }
    public void setSubnetMask(String subnetMask) { this.subnetMask = subnetMask; }
    public String getDefaultGateway() { return defaultGateway; }
    public void setDefaultGateway(String defaultGateway) { this.defaultGateway = defaultGateway; }
    public String getNetworkTimeServer() { return networkTimeServer; }
    public void setNetworkTimeServer(String networkTimeServer) { this.networkTimeServer = networkTimeServer; }
    public String getSsid() { return ssid; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public int getSecurity() { return security; }
    public void setSecurity(int security) { this.security = security; }
}
