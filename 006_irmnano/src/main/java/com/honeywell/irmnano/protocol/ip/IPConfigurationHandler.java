package com.honeywell.irmnano.protocol.ip;

/**
 * Checks of the IP and WiFi settings entered for a controller.
 */
public final class IPConfigurationHandler
{
    private static final int MAX_SSID_LENGTH = 32;
    private static final int MIN_WIFI_PASSWORD_LENGTH = 8;
    private static final int MAX_WIFI_PASSWORD_LENGTH = 63;

    private IPConfigurationHandler() {}

    /** An SSID has 1 to 32 characters. */
    public static boolean isSSIDValid(String ssid)
    {
        return !ssid.isEmpty() && ssid.length() <= MAX_SSID_LENGTH;
    }

    /** A WPA2 passphrase has 8 to 63 characters. */
    public static boolean isWIFIPasswordValid(String password)
    {
        return password.length() >= MIN_WIFI_PASSWORD_LENGTH && password.length() <= MAX_WIFI_PASSWORD_LENGTH;
    }
}
