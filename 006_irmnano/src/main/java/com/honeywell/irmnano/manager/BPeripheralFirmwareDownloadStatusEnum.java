/*
 * A frozen enum for the state of a peripheral firmware download that a controller reports. It has
 * four states, numbered 0 to 3 in the order idle, inProgress, success, failed.
 */
package com.honeywell.irmnano.manager;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The state of a peripheral firmware download a controller reports.
 */
@NiagaraType
public final class BPeripheralFirmwareDownloadStatusEnum extends BFrozenEnum
{
    /**
     * Ordinal 0 is the resting state; DEFAULT points here.
     */
    public static final BPeripheralFirmwareDownloadStatusEnum idle = new BPeripheralFirmwareDownloadStatusEnum(0);
    public static final BPeripheralFirmwareDownloadStatusEnum inProgress = new BPeripheralFirmwareDownloadStatusEnum(1);
    public static final BPeripheralFirmwareDownloadStatusEnum success = new BPeripheralFirmwareDownloadStatusEnum(2);
    /**
     * Ordinal 3 is a download that ended without success, the other end state besides success at
     * 2.
     */
    public static final BPeripheralFirmwareDownloadStatusEnum failed = new BPeripheralFirmwareDownloadStatusEnum(3);

    public static final BPeripheralFirmwareDownloadStatusEnum DEFAULT = idle;

    private BPeripheralFirmwareDownloadStatusEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPeripheralFirmwareDownloadStatusEnum.class);
}
