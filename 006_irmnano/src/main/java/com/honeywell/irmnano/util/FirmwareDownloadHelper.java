package com.honeywell.irmnano.util;

import com.honeywell.irmnano.manager.BIrmBacnetDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.naming.SlotPath;

/**
 * Helpers of the firmware downloads: the file name tags of peripheral firmware, the map of the
 * devices taking part in a download, the model type a device's firmware files name, and the
 * device list texts.
 */
public final class FirmwareDownloadHelper
{
    /** Tags in a firmware file name that mark peripheral firmware. */
    public static final String[] PERIPHERAL_DEVICE_TAGS = {"PERIPHERAL_FW_"};

    private static Map<String, List<BIrmBacnetDevice>> deviceMap;

    private FirmwareDownloadHelper() {}

    /** Starts the map of the devices, by model, that a download reaches. */
    public static synchronized void createDeviceMap()
    {
        deviceMap = new HashMap<>();
    }

    public static synchronized void deleteDeviceMap()
    {
        deviceMap = null;
    }

    /** The device's model name, as the model list names it. */
    public static String getDeviceModelName(BIrmBacnetDevice device)
    {
        return SlotPath.unescape(device.getDeviceModelName().getTag());
    }

    /** No file says how a controller's hardware version is read: 0, not known, for every device. */
    public static int getHardwareVersionForDevice(BIrmBacnetDevice device)
    {
        return 0;
    }

    /**
     * The model type that firmware files name for a model: its product line (ROOM, FCU, VAV or
     * SMB), whatever the hardware version; null for a model that is not an IRM model.
     */
    public static String getDeviceModelType(String modelName, int hardwareVersion)
    {
        if (DeviceModelEnum.isFcuDevice(modelName)) return "FCU";
        if (DeviceModelEnum.isCompactVavDevice(modelName)) return "VAV";
        if (DeviceModelEnum.isSMBDevice(modelName)) return "SMB";
        return DeviceModelEnum.make(modelName) == null ? null : "ROOM";
    }

    /** Drops the separator (a comma and the blanks after it) that ends a device list. */
    public static void removeLastComma(StringBuilder list)
    {
        int comma = list.lastIndexOf(",");
        if (comma >= 0 && list.substring(comma + 1).trim().isEmpty())
        {
            list.setLength(comma);
        }
    }
}
