/*
 * Frozen enum of a controller's BLE firmware download state with four fixed constants, idle, in
 * progress, success and failed at ordinals 0 to 3; only these instances exist because the
 * constructor is private.
 */
package com.honeywell.irmnano.manager;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The state of a BLE firmware download a controller reports.
 */
@NiagaraType
public final class BBLEFirmwareDownloadStatusEnum extends BFrozenEnum
{
    public static final BBLEFirmwareDownloadStatusEnum idle = new BBLEFirmwareDownloadStatusEnum(0);
    public static final BBLEFirmwareDownloadStatusEnum inProgress = new BBLEFirmwareDownloadStatusEnum(1);
    public static final BBLEFirmwareDownloadStatusEnum success = new BBLEFirmwareDownloadStatusEnum(2);
    public static final BBLEFirmwareDownloadStatusEnum failed = new BBLEFirmwareDownloadStatusEnum(3);

    /**
     * Idle is the default, the value a slot of this type holds before any download state is set.
     */
    public static final BBLEFirmwareDownloadStatusEnum DEFAULT = idle;

    private BBLEFirmwareDownloadStatusEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBLEFirmwareDownloadStatusEnum.class);
}
