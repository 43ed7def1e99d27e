package com.honeywell.irmnano.fbfactory;

import com.honeywell.irmnano.manager.HardwareFunctionBlock;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Makes the function block of a controller type id. The blocks are registered by type spec, so a
 * block of a module that is not installed is not made.
 */
public final class NanoFbFactory
{
    /** The family of the IRM controllers' function blocks. */
    public static final int IRM_FAMILY_ID = 200;

    private static final String UNUSED_PARAMETER = "range=E:{Unused=-1}|default=e:-1";

    private static final Map<Integer, String> TYPE_SPECS = new LinkedHashMap<>();
    static
    {
        TYPE_SPECS.put(0x52, "honIrmControl:ModbusDevice");
        TYPE_SPECS.put(0x53, "honIrmControl:ModbusReadPoint");
        TYPE_SPECS.put(0x54, "honIrmControl:ModbusWritePoint");
        TYPE_SPECS.put(0x105, "honIrmControl:BacnetNumericValue");
        TYPE_SPECS.put(0x106, "honIrmControl:BacnetBooleanValue");
        TYPE_SPECS.put(0x107, "honIrmControl:BacnetEnumValue");
        TYPE_SPECS.put(0x108, "honIrmControl:BacnetNumericInput");
        TYPE_SPECS.put(0x109, "honIrmControl:BacnetBooleanInput");
        TYPE_SPECS.put(0x10B, "honIrmControl:BacnetNumericOutput");
        TYPE_SPECS.put(0x10C, "honIrmControl:BacnetBooleanOutput");
        TYPE_SPECS.put(0x10D, "honIrmControl:BacnetEnumOutput");
        TYPE_SPECS.put(0x10F, "honIrmControl:RefOut");
        TYPE_SPECS.put(0x111, "honIrmControl:BacnetNumericWritable");
        TYPE_SPECS.put(0x112, "honIrmControl:BacnetBooleanWritable");
        TYPE_SPECS.put(0x113, "honIrmControl:BacnetEnumWritable");
        TYPE_SPECS.put(HardwareFunctionBlock.ID_TERMINAL_BO.getFunctionBlockId(), "honIrmControl:BoTerminal");
        TYPE_SPECS.put(HardwareFunctionBlock.ID_TERMINAL_CO.getFunctionBlockId(), "honIrmControl:CoTerminal");
        TYPE_SPECS.put(HardwareFunctionBlock.ID_TERMINAL_UIO.getFunctionBlockId(), "honIrmControl:UioTerminal");
    }

    private NanoFbFactory()
    {
    }

    public static BINanoControl createNanoFunctionBlock(NanoFBType type)
    {
        return type == null ? null : createNanoFunctionBlock(type.getFamilyId(), type.getTypeId());
    }

    /**
     * A new block of the family and type id, or null when the family or the type is unknown. A
     * hardware terminal without a block type of its own is a plain terminal block.
     */
    public static BINanoControl createNanoFunctionBlock(int familyId, int fbTypeId)
    {
        if (familyId != IRM_FAMILY_ID)
        {
            return null;
        }
        BNanoFunctionBlock fb = null;
        Type type = typeOf(fbTypeId);
        if (type != null)
        {
            fb = (BNanoFunctionBlock)type.getInstance();
        }
        else if (HardwareFunctionBlock.forFunctionBlockId(fbTypeId) != null)
        {
            fb = new BIOTerminalWithPin();
            // A plain terminal carries its characteristic (and a UIO its type) with no choice but
            // Unused, the state a terminal update sends for a removed terminal.
            String text = HardwareFunctionBlock.forFunctionBlockId(fbTypeId).getText();
            String[] parameters = text.equals("UIO") ? new String[] { "InCharacteristicPar", "InTypePar" }
                : text.equals("UI") || text.equals("AO") ? new String[] { "characteristic" } : new String[0];
            for (String name : parameters)
            {
                fb.add(name, BIrmParameter.tryMake(UNUSED_PARAMETER));
            }
        }
        if (fb != null)
        {
            fb.setFbTypeId(fbTypeId);
        }
        return fb;
    }

    /** The type of a block, from its fbTypeId or else from the type it is registered under. */
    public static NanoFBType getNanoFBType(BComponent comp)
    {
        if (!(comp instanceof BNanoFunctionBlock))
        {
            return null;
        }
        int id = ((BNanoFunctionBlock)comp).getFbTypeId();
        if (id == 0)
        {
            String spec = comp.getType().getTypeSpec().toString();
            for (Map.Entry<Integer, String> e : TYPE_SPECS.entrySet())
            {
                if (e.getValue().equals(spec))
                {
                    id = e.getKey();
                }
            }
        }
        return new NanoFBType(IRM_FAMILY_ID, id);
    }

    private static Type typeOf(int fbTypeId)
    {
        String spec = TYPE_SPECS.get(fbTypeId);
        if (spec == null || !Sys.getRegistry().hasType(spec))
        {
            return null;
        }
        Type type = Sys.getType(spec);
        return type.is(BNanoFunctionBlock.TYPE) ? type : null;
    }
}
