/*
 * Frozen enum of how an application file download ended: success, failed or timed out, at ordinals
 * 0, 1 and 2; the private constructor means these three constants are the only values.
 */
package com.honeywell.irmnano.manager;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How an application file download to one controller ended, as the station saw it.
 */
@NiagaraType
public final class BApplicationFileDownloadResponseLocalEnum extends BFrozenEnum
{
    public static final BApplicationFileDownloadResponseLocalEnum App_File_Download_Success = new BApplicationFileDownloadResponseLocalEnum(0);
    public static final BApplicationFileDownloadResponseLocalEnum App_File_Download_Failed = new BApplicationFileDownloadResponseLocalEnum(1);
    public static final BApplicationFileDownloadResponseLocalEnum App_File_Download_TimedOut = new BApplicationFileDownloadResponseLocalEnum(2);

    /**
     * The default is the success constant, so a slot of this type that was never written reads as
     * a success.
     */
    public static final BApplicationFileDownloadResponseLocalEnum DEFAULT = App_File_Download_Success;

    private BApplicationFileDownloadResponseLocalEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BApplicationFileDownloadResponseLocalEnum.class);
}
