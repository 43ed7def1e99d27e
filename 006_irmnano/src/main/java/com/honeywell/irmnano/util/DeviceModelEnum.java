package com.honeywell.irmnano.util;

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

    private final Line line;
}
