package com.honeywell.irmnano.util;

import com.honeywell.irmnano.manager.BIrmBacnetDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the firmware downloads: the file name tags of peripheral firmware, the map of the
 * devices taking part in a download, and the device list texts.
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
