/*
 * A struct of four slots that hands the MS/TP addressing choices on to be applied. The defaults
 * span the whole BACnet MS/TP master range of 0 to 127.
 */
package com.honeywell.irmnano.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The MS/TP MAC settings applied to the controllers: MAC range, max master and automatic MAC.
 */
@NiagaraType
public class BMACAddressConfigurationArgs extends BStruct
{
    /**
     * minMAC and maxMAC are stored as given; nothing here keeps minMAC at or below maxMAC, or
     * either one within 0 to 127.
     */
    public static final Property minMAC = newProperty(0, 0, null);
    public int getMinMAC() { return getInt(minMAC); }
    public void setMinMAC(int v) { setInt(minMAC, v, null); }

    public static final Property maxMAC = newProperty(0, 127, null);
    public int getMaxMAC() { return getInt(maxMAC); }
    public void setMaxMAC(int v) { setInt(maxMAC, v, null); }

    public static final Property maxMaster = newProperty(0, 127, null);
    public int getMaxMaster() { return getInt(maxMaster); }
    public void setMaxMaster(int v) { setInt(maxMaster, v, null); }

    public static final Property autoMAC = newProperty(0, false, null);
    public boolean getAutoMAC() { return getBoolean(autoMAC); }
    public void setAutoMAC(boolean v) { setBoolean(autoMAC, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BMACAddressConfigurationArgs.class);
}
