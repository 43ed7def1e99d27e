/*
 * Defines a two-value frozen enum, disabled at ordinal 1 and enabled at ordinal 2, with disabled
 * as the default; the shared constants also serve as the handle to the range that both make
 * lookups search.
 */
package com.honeywell.irm.physicalpoints;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum
(
    range = 
    {
        @Range(value = "disabled",
               ordinal = BCoTerminalPowerManagementEnum.DISABLED
        ),
        @Range(value = "enabled",
               ordinal = BCoTerminalPowerManagementEnum.ENABLED
        )
    },
    defaultValue = "disabled"
)
public final class BCoTerminalPowerManagementEnum extends BFrozenEnum{

    // Ordinals start at 1 rather than 0, so ordinal 0 matches no value.
    public static final int DISABLED = 1;
    public static final int ENABLED = 2;
    
    public static final BCoTerminalPowerManagementEnum disabled = new BCoTerminalPowerManagementEnum(DISABLED);
    public static final BCoTerminalPowerManagementEnum enabled = new BCoTerminalPowerManagementEnum(ENABLED);
    
    public static BCoTerminalPowerManagementEnum make(int ordinal)   
    { 
        // The disabled constant is only used to reach the type's range, which holds both values.
        return (BCoTerminalPowerManagementEnum)disabled.getRange().get( ordinal, false ); 
    }
    
    public static BCoTerminalPowerManagementEnum make(String tag)    
    { 
      return (BCoTerminalPowerManagementEnum)disabled.getRange().get( tag ); 
    }
    
    private BCoTerminalPowerManagementEnum(int ordinal) 
    { 
      super( ordinal ); 
    }
    
    // Kept equal to the annotation's defaultValue of disabled.
    public static final BCoTerminalPowerManagementEnum DEFAULT = disabled;

    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BCoTerminalPowerManagementEnum.class);
}
