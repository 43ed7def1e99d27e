package com.honeywell.irmnano.protocol;

/**
 * Reads a controller's IP configuration; the answer carries its WiFi SSID, password and security.
 */
public class NanoCmdGetIPConfiguration extends NanoCmd
{
    private String ssid = "";
    private String password = "";
    private int security;

    public String getSsid() { return ssid; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public int getSecurity() { return security; }
    public void setSecurity(int security) { this.security = security; }
}
