package com.honeywell.irmnano.protocol.ip;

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
    public static final Property ipAddressType = newProperty(0, "static", null);
    public String getIpAddressType() { return getString(ipAddressType); }
    public void setIpAddressType(String v) { setString(ipAddressType, v, null); }

    public static final Property ipv4 = newProperty(0, new BIPV4PortSettings(), null);
    public BIPV4PortSettings getIpv4() { return (BIPV4PortSettings)get(ipv4); }
    public void setIpv4(BIPV4PortSettings v) { set(ipv4, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEthernetConfiguration.class);
}
