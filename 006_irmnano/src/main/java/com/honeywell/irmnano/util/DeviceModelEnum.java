package com.honeywell.irmnano.util;

import com.honeywell.irmnano.enums.BBrandEnum;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IRM controller models, by the model name the device reports, and the product lines they
 * belong to.
 */
public enum DeviceModelEnum
{
    RS3(Line.ROOM), RS4(Line.ROOM), RS5(Line.ROOM), RLx(Line.ROOM), IO424(Line.ROOM),
    FCU24V(Line.FCU), FCU230V(Line.FCU),
    VA423B24N(Line.COMPACT_VAV),
    SMBThermostat(Line.SMB);

    enum Line { ROOM, FCU, COMPACT_VAV, SMB }

    DeviceModelEnum(Line line)
    {
        this.line = line;
    }

    private static boolean is(String modelName, Line line)
    {
        for (DeviceModelEnum m : values())
        {
            if (m.name().equalsIgnoreCase(modelName))
            {
                return m.line == line;
            }
        }
        return false;
    }

    /** The model of the name (in any case), or null for an unknown or empty name. */
    public static DeviceModelEnum make(String modelName)
    {
        for (DeviceModelEnum m : values())
        {
            if (m.name().equalsIgnoreCase(modelName))
            {
                return m;
            }
        }
        return null;
    }

    public static boolean isFcuDevice(String modelName) { return is(modelName, Line.FCU); }
    public static boolean isCompactVavDevice(String modelName) { return is(modelName, Line.COMPACT_VAV); }
    public static boolean isSMBDevice(String modelName) { return is(modelName, Line.SMB); }

    /** No IP VAV, MS/TP VAV or Beats FCU model is part of this build. */
    public static boolean isIpVavDevice(String modelName) { return false; }
    public static boolean isMstpVavDevice(String modelName) { return false; }
    public static boolean isBeatsFcuDevice(String modelName) { return false; }
    public static boolean isBeatsVAVDevice(String modelName) { return false; }

    /**
     * Whether firmware for the group (a model name, a product line as FirmwareDownloadHelper names
     * it, or NORDIC_FW_ for BLE firmware, which every IRM model takes) fits the model.
     */
    public static boolean isModelCompatible(String modelName, String firmwareModelGroup)
    {
        return firmwareModelGroup.equalsIgnoreCase(modelName)
            || firmwareModelGroup.equalsIgnoreCase(FirmwareDownloadHelper.getDeviceModelType(modelName, 0))
            || firmwareModelGroup.equals("NORDIC_FW_") && make(modelName) != null;
    }

    /** The model name the device reports. */
    public String getModelName() { return name(); }

    /** The names of the FCU models. */
    public static List<String> getFCUModels()
    {
        List<String> names = new ArrayList<>();
        for (DeviceModelEnum m : values())
        {
            if (m.line == Line.FCU) names.add(m.name());
        }
        return names;
    }

    private final Line line;

    /** The model code (characters 7-10) of a new-format serial number, per model. */
    private static final Map<String, DeviceModelEnum> SERIAL_CODES = Map.of(
        "RS03", RS3, "RS04", RS4, "RS05", RS5, "RLXX", RLx, "I424", IO424,
        "F024", FCU24V, "F230", FCU230V, "V423", VA423B24N, "SMBT", SMBThermostat);

    /** The models reached over BACnet/IP; the others are on MS/TP. */
    private static final Set<DeviceModelEnum> IP_MODELS = EnumSet.of(RLx);

    /** The model name of a new-format serial number's model code, or null for an unknown code. */
    public static String getModelNameFromSerialNumString(String code)
    {
        DeviceModelEnum m = SERIAL_CODES.get(code);
        return m == null ? null : m.name();
    }

    /** The model name of an old-format serial number's model number (the model's position), or null. */
    public static String getBrandModelName(BBrandEnum brand, int modelNumber)
    {
        return brand == null || modelNumber >= values().length ? null : values()[modelNumber].name();
    }

    public static boolean isIpDevice(String modelName)
    {
        for (DeviceModelEnum m : IP_MODELS)
        {
            if (m.name().equalsIgnoreCase(modelName)) return true;
        }
        return false;
    }
}
