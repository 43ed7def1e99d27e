package com.honeywell.irmnano.util;

/**
 * Checks a program's terminals against the hardware of a controller model.
 */
public final class HwCompatibilityValidator
{
    /** The terminal types a controller model may have. */
    public static final String[] KNOWN_TERMINAL_NAMES = { "UI", "UIO", "BO", "AO", "BI", "CO",
        "TemperatureSensor", "HumiditySensor", "FlowSensor" };

    private HwCompatibilityValidator()
    {
    }
}
