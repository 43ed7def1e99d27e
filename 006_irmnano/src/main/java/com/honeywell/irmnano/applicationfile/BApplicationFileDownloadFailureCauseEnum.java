/*
 * Lists the seven causes, ordinals 0 to 6, that a controller can report with a failed
 * application-file status. none, the default, means no cause. As a frozen enum, the constants are
 * fixed, and make() maps an ordinal read from a controller to its constant.
 */
package com.honeywell.irmnano.applicationfile;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Why a controller refused an application file: the cause it reports with a failed status.
 */
@NiagaraType
public final class BApplicationFileDownloadFailureCauseEnum extends BFrozenEnum
{
    public static final BApplicationFileDownloadFailureCauseEnum none = new BApplicationFileDownloadFailureCauseEnum(0);
    public static final BApplicationFileDownloadFailureCauseEnum headerCrcError = new BApplicationFileDownloadFailureCauseEnum(1);
    public static final BApplicationFileDownloadFailureCauseEnum dataCrcError = new BApplicationFileDownloadFailureCauseEnum(2);
    public static final BApplicationFileDownloadFailureCauseEnum fileSizeError = new BApplicationFileDownloadFailureCauseEnum(3);
    public static final BApplicationFileDownloadFailureCauseEnum memoryFull = new BApplicationFileDownloadFailureCauseEnum(4);
    public static final BApplicationFileDownloadFailureCauseEnum invalidFile = new BApplicationFileDownloadFailureCauseEnum(5);
    public static final BApplicationFileDownloadFailureCauseEnum commandFailed = new BApplicationFileDownloadFailureCauseEnum(6);

    /**
     * The default that Niagara uses for a new property of this type, and the source of the range
     * that make() searches.
     */
    public static final BApplicationFileDownloadFailureCauseEnum DEFAULT = none;

    /**
     * Private, so the seven constants are the only instances and identity comparisons hold.
     */
    private BApplicationFileDownloadFailureCauseEnum(int ordinal)
    {
        super(ordinal);
    }

    /**
     * Looks the ordinal up in the enum's range. For example, make(4) returns memoryFull and
     * make(0) returns none.
     */
    public static BApplicationFileDownloadFailureCauseEnum make(int ordinal)
    {
        return (BApplicationFileDownloadFailureCauseEnum)DEFAULT.getRange().get(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    /**
     * Registers the type, which getType() returns for every instance.
     */
    public static final Type TYPE = Sys.loadType(BApplicationFileDownloadFailureCauseEnum.class);
}
