package com.honeywell.irmnano.protocol;

/**
 * The WiFi part of a controller's local interface settings: security type, SSID and password.
 */
public class NanoCmdLocalInterfaceInfoWIFI
{
    private int securityType;
    private String wifiSSID = "";
    private String wifiPassword = "";

    public int getSecurityType() { return securityType; }
    public void setSecurityType(int securityType) { this.securityType = securityType; }
    public String getWifiSSID() { return wifiSSID; }
    public void setWifiSSID(String wifiSSID) { this.wifiSSID = wifiSSID; }
    public String getWifiPassword() { return wifiPassword; }
    public void setWifiPassword(String wifiPassword) { this.wifiPassword = wifiPassword; }
}
