package com.honeywell.irmnano.config;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One firmware file sent from the tool: its name and a Base64 chunk of its content.
 */
@NiagaraType
public class BFirmwareDownloadConfig extends BStruct
{
    public static final Property fileName = newProperty(0, "", null);
    public String getFileName() { return getString(fileName); }
    public void setFileName(String v) { setString(fileName, v, null); }

    public static final Property binaryString = newProperty(0, "", null);
    public String getBinaryString() { return getString(binaryString); }
    public void setBinaryString(String v) { setString(binaryString, v, null); }

    public static final Property firmwareVersion = newProperty(0, "", null);
    public String getFirmwareVersion() { return getString(firmwareVersion); }
    public void setFirmwareVersion(String v) { setString(firmwareVersion, v, null); }

    /** -- The devices the file goes to, one entry per device identification. */
    public static final Property deviceList = newProperty(0, new BVector(), null);
    public BVector getDeviceList() { return (BVector)get(deviceList); }
    public void setDeviceList(BVector v) { set(deviceList, v, null); }

    public static BFirmwareDownloadConfig make()
    {
        return new BFirmwareDownloadConfig();
    }

    /** A chunk of a firmware file to copy: the file's name, the chunk (base64) and the firmware's version. */
    public static BFirmwareDownloadConfig make(String fileName, String binaryString, String firmwareVersion)
    {
        BFirmwareDownloadConfig config = new BFirmwareDownloadConfig();
        config.setFileName(fileName);
        config.setBinaryString(binaryString);
        config.setFirmwareVersion(firmwareVersion);
        return config;
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BFirmwareDownloadConfig.class);
}
