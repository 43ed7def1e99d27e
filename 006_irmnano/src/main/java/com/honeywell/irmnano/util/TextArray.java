package com.honeywell.irmnano.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fixed lists of texts: the model names of the IRM controllers, and the device table's columns
 * to show and to hide (none configured: the columns keep their own flags).
 */
public enum TextArray
{
    KNOWN_MODEL_NAMES(modelNames()),
    DEVICETABLE_COLUMNS_SHOW(),
    DEVICETABLE_COLUMNS_HIDE();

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
