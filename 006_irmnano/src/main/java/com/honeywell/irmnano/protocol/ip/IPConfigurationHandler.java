package com.honeywell.irmnano.protocol.ip;

import com.honeywell.irmnano.util.LexiconUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks of the IP and WiFi settings entered for a controller. A message names its lexicon key
 * and is filled with the field's name and the text entered.
 */
public final class IPConfigurationHandler
{
    private static final int MAX_SSID_LENGTH = 32;
    private static final int MAX_WIFI_PASSWORD_LENGTH = 63;

    private IPConfigurationHandler() {}

    /** An SSID has at most 32 characters (an empty one is refused apart). */
    public static boolean isSSIDValid(String ssid)
    {
        return ssid.length() <= MAX_SSID_LENGTH;
    }

    /** A WiFi password has at most 63 characters (a short one is refused apart). */
    public static boolean isWIFIPasswordValid(String password)
    {
        return password.length() <= MAX_WIFI_PASSWORD_LENGTH;
    }

    /** Empty when the text is an IPv4 address of four decimal octets, else the message. */
    public static List<String> validateIPV4AddressSignature(String ipAddress, String fieldName)
    {
        List<String> errors = new ArrayList<>();
        if (toInt(ipAddress) == null)
        {
            errors.add(LexiconUtil.getLexicon().getText("ip.address.invalid", new Object[]{fieldName, ipAddress}));
        }
        return errors;
    }

    /**
     * True when the mask is a valid subnet mask and the address is a host of its subnet: its host
     * part is neither all zeros (the subnet) nor all ones (the broadcast).
     */
    public static boolean isIpAddressInlineWithSubnetMask(String ipAddress, String subnetMask)
    {
        Integer ip = toInt(ipAddress);
        Integer mask = toInt(subnetMask);
        if (ip == null || !isMask(mask))
        {
            return false;
        }
        int host = ip & ~mask;
        return host != 0 && host != ~mask;
    }

    /** The messages for the static IPv4 settings of an Ethernet port; empty when they are valid. */
    public static List<String> validateIPV4Settings(String ipAddress, String subnetMask, String defaultGateway)
    {
        List<String> errors = validateIPV4AddressSignature(ipAddress, "ipAddress");
        if (!isMask(toInt(subnetMask)))
        {
            errors.add(LexiconUtil.getLexicon().getText("ip.subnetMask.invalid", new Object[]{"subnetMask", subnetMask}));
        }
        else if (errors.isEmpty() && !isIpAddressInlineWithSubnetMask(ipAddress, subnetMask))
        {
            errors.add(LexiconUtil.getLexicon().getText("ip.address.outside.subnet", new Object[]{ipAddress, subnetMask}));
        }
        if (!defaultGateway.isEmpty())
        {
            List<String> gatewayErrors = validateIPV4AddressSignature(defaultGateway, "defaultGateway");
            errors.addAll(gatewayErrors);
            if (errors.isEmpty() && ((toInt(defaultGateway) ^ toInt(ipAddress)) & toInt(subnetMask)) != 0)
            {
                errors.add(LexiconUtil.getLexicon().getText("ip.gateway.outside.subnet", new Object[]{defaultGateway, subnetMask}));
            }
        }
        return errors;
    }

    private static boolean isMask(Integer mask)
    {
        return mask != null && mask != 0 && (~mask & (~mask + 1)) == 0;
    }

    /** The address as a 32-bit number, or null when the text is not four octets 0..255. */
    static Integer toInt(String ipAddress)
    {
        String[] octets = ipAddress.split("\\.", -1);
        if (octets.length != 4)
        {
            return null;
        }
        int value = 0;
        for (String octet : octets)
        {
            if (!octet.matches("\\d{1,3}") || Integer.parseInt(octet) > 255)
            {
                return null;
            }
            value = value << 8 | Integer.parseInt(octet);
        }
        return value;
    }
}
