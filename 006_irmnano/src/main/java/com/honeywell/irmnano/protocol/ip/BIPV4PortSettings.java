/*
 * Struct holding the Ethernet port's static IPv4 address, subnet mask and default gateway as text,
 * all empty by default.
 */
package com.honeywell.irmnano.protocol.ip;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The IPv4 settings of a controller's Ethernet port.
 */
@NiagaraType
public class BIPV4PortSettings extends BStruct
{
    /**
     * BEthernetConfiguration validates these only when its address type is not DHCP; an empty
     * address then fails the four-octet check.
     */
    public static final Property ipAddress = newProperty(0, "", null);
    public String getIpAddress() { return getString(ipAddress); }
    public void setIpAddress(String v) { setString(ipAddress, v, null); }

    public static final Property subnetMask = newProperty(0, "", null);
    public String getSubnetMask() { return getString(subnetMask); }
    public void setSubnetMask(String v) { setString(subnetMask, v, null); }

    /**
     * An empty gateway is allowed, because validateIPV4Settings skips both gateway checks for it.
     */
    public static final Property defaultGateway = newProperty(0, "", null);
    public String getDefaultGateway() { return getString(defaultGateway); }
    public void setDefaultGateway(String v) { setString(defaultGateway, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIPV4PortSettings.class);
}
