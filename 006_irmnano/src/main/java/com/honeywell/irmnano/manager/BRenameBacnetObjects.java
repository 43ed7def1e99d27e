package com.honeywell.irmnano.manager;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A device's rename settings of its BACnet objects: whether renaming is on, and the texts put before
 * and after each object's name.
 */
@NiagaraType
public class BRenameBacnetObjects extends BStruct
{
    public static final Property enabled = newProperty(0, false, null);
    public boolean getEnabled() { return getBoolean(enabled); }
    public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

    public static final Property prefixPattern = newProperty(0, "", null);
    public String getPrefixPattern() { return getString(prefixPattern); }
    public void setPrefixPattern(String v) { setString(prefixPattern, v, null); }

    public static final Property suffixPattern = newProperty(0, "", null);
    public String getSuffixPattern() { return getString(suffixPattern); }
    public void setSuffixPattern(String v) { setString(suffixPattern, v, null); }

    /** -- The settings changed since the program was last downloaded to the controller. */
    public static final Property isModified = newProperty(0, false, null);
    public boolean getIsModified() { return getBoolean(isModified); }
    public void setIsModified(boolean v) { setBoolean(isModified, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BRenameBacnetObjects.class);
}
