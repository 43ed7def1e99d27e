package com.honeywell.irmnano.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fixed lists of texts: the model names of the IRM controllers, and the device table's columns
 * shown and hidden by default.
 */
public enum TextArray
{
    KNOWN_MODEL_NAMES(modelNames()),
    DEVICETABLE_COLUMNS_SHOW("Name", "Device ID", "Status", "Model Name", "Serial Number"),
    DEVICETABLE_COLUMNS_HIDE("Vendor", "Firmware Rev");

    private final List<String> texts;

    TextArray(String... texts)
    {
        this.texts = Arrays.asList(texts);
    }

    private static String[] modelNames()
    {
        List<String> names = new ArrayList<>();
        for (DeviceModelEnum m : DeviceModelEnum.values())
        {
            names.add(m.name());
        }
        return names.toArray(new String[0]);
    }

    public List<String> getTexts()
    {
        return texts;
    }
}
