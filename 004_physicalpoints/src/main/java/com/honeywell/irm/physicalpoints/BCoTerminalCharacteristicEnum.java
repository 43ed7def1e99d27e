package com.honeywell.irm.physicalpoints;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The characteristic of a chopper output terminal. No file names the characteristics, so the
 * tags are plain ones in the shape of the BO terminal's range: unused, reverse and direct.
 */
@NiagaraType
@NiagaraEnum
(
    range = 
    {
        @Range(value = "unused",
               ordinal = BCoTerminalCharacteristicEnum.UNUSED
        ),
        @Range(value = "reverse",
               ordinal = BCoTerminalCharacteristicEnum.REVERSE
        ),
        @Range(value = "direct",
               ordinal = BCoTerminalCharacteristicEnum.DIRECT
        )
    },
    defaultValue = "direct"
)
public final class BCoTerminalCharacteristicEnum extends BFrozenEnum{

    // DIRECT = 1 is the default=e:1 of BCoTerminal's Characteristic parameter.
    public static final int UNUSED = -1;
    public static final int REVERSE = 0;
    public static final int DIRECT = 1;
    
    public static final BCoTerminalCharacteristicEnum unused = new BCoTerminalCharacteristicEnum(UNUSED);
    public static final BCoTerminalCharacteristicEnum reverse = new BCoTerminalCharacteristicEnum(REVERSE);
    public static final BCoTerminalCharacteristicEnum direct = new BCoTerminalCharacteristicEnum(DIRECT);
    
    private BCoTerminalCharacteristicEnum(int ordinal) 
    { 
      super( ordinal ); 
    }
    
    public static final BCoTerminalCharacteristicEnum DEFAULT = direct;

    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BCoTerminalCharacteristicEnum.class);
}
