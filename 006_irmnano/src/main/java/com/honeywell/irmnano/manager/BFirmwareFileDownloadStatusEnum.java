/*
 * Frozen enum with two values, ordinal 0 for a successful firmware file download and ordinal 1 for
 * a failed one.
 */
package com.honeywell.irmnano.manager;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The result of a firmware file download to one controller.
 */
@NiagaraType
public final class BFirmwareFileDownloadStatusEnum extends BFrozenEnum
{
    public static final BFirmwareFileDownloadStatusEnum FirmFileDownloadSuccess = new BFirmwareFileDownloadStatusEnum(0);
    public static final BFirmwareFileDownloadStatusEnum FirmFileDownloadFailed = new BFirmwareFileDownloadStatusEnum(1);

    /**
     * An alias of the success constant, not a third instance.
     */
    public static final BFirmwareFileDownloadStatusEnum DEFAULT = FirmFileDownloadSuccess;

    /**
     * Private, so the two constants above stay the only instances.
     */
    private BFirmwareFileDownloadStatusEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BFirmwareFileDownloadStatusEnum.class);
}
