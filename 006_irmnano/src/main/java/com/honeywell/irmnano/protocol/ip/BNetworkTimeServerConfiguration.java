package com.honeywell.irmnano.protocol.ip;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The network time server a controller synchronises with.
 */
@NiagaraType
public class BNetworkTimeServerConfiguration extends BComponent
{
    public static final Property address = newProperty(0, "", null);
    public String getAddress() { return getString(address); }
    public void setAddress(String v) { setString(address, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BNetworkTimeServerConfiguration.class);
}
