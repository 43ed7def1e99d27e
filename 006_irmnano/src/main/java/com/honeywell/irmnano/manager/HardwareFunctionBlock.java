package com.honeywell.irmnano.manager;

/**
 * The function blocks that stand for the controller's hardware terminals: the block type id the
 * factory makes and the terminal's label text. RO, SSR and TO terminals are binary outputs and
 * share the BO block.
 */
public enum HardwareFunctionBlock
{
    ID_TERMINAL_UI(0xC0, "UI"),
    ID_TERMINAL_UIO(0xC1, "UIO"),
    ID_TERMINAL_BO(0xC2, "BO"),
    ID_TERMINAL_RO(0xC2, "RO"),
    ID_TERMINAL_SSR(0xC2, "SSR"),
    ID_TERMINAL_TO(0xC2, "TO"),
    ID_TERMINAL_AO(0xC3, "AO"),
    ID_TERMINAL_BI(0xC4, "BI"),
    ID_TERMINAL_CO(0xC5, "CO"),
    ID_TERMINAL_TEMPERATURE_SENSOR(0xC8, "TemperatureSensor"),
    ID_TERMINAL_HUMIDITY_SENSOR(0xC9, "HumiditySensor"),
    ID_TERMINAL_FLOW_SENSOR(0xCA, "FlowSensor");

    HardwareFunctionBlock(int functionBlockId, String text)
    {
        this.functionBlockId = functionBlockId;
        this.text = text;
    }

    public int getFunctionBlockId() { return functionBlockId; }
    public String getText() { return text; }

    /** The terminal of a block type id (the first, for the shared BO id); null for other blocks. */
    public static HardwareFunctionBlock forFunctionBlockId(int id)
    {
        for (HardwareFunctionBlock h : values())
        {
            if (h.functionBlockId == id)
            {
                return h;
            }
        }
        return null;
    }

    private final int functionBlockId;
    private final String text;
}
