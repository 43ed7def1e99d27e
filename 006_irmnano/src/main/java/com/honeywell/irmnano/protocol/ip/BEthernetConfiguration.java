/*
 * Component pairing the Ethernet address type with a struct of IPv4 settings; validate checks
 * those settings only for a non-DHCP address and hands the text checks to IPConfigurationHandler.
 */
package com.honeywell.irmnano.protocol.ip;

import com.honeywell.irmnano.protocol.ip.enums.BIPAddressTypeEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Ethernet configuration of a controller: address type and IPv4 settings.
 */
@NiagaraType
public class BEthernetConfiguration extends BComponent
{
    public static final Property ipAddressType = newProperty(0, BIPAddressTypeEnum.DEFAULT, null);
    public BIPAddressTypeEnum getIpAddressType() { return (BIPAddressTypeEnum)get(ipAddressType); }
    public void setIpAddressType(BIPAddressTypeEnum v) { set(ipAddressType, v, null); }

    public static final Property ipv4 = newProperty(0, new BIPV4PortSettings(), null);
    public BIPV4PortSettings getIpv4() { return (BIPV4PortSettings)get(ipv4); }
    public void setIpv4(BIPV4PortSettings v) { set(ipv4, v, null); }

    /** The messages for these settings; a DHCP port has none to check. */
    public java.util.List<String> validate()
    {
        // A DHCP port returns a new mutable list, because BIPConfiguration adds the WiFi messages
        // to whatever list this returns.
        if (BIPAddressTypeEnum.dhcp.equals(getIpAddressType()))
        {
            return new java.util.ArrayList<>();
        }
        BIPV4PortSettings v4 = getIpv4();
        return IPConfigurationHandler.validateIPV4Settings(v4.getIpAddress(), v4.getSubnetMask(), v4.getDefaultGateway());
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEthernetConfiguration.class);
}
