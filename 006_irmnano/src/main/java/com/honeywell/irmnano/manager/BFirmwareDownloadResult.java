/*
 * Download result assembled by its factory methods: makeSuccess leaves the flag slot at message
 * (ordinal 0), makeFailed sets it to failed (ordinal 1), and addMessage and addMessages append
 * lines in call order. The flag is the struct's only property; the message lines sit in a plain
 * Java list, not in a slot.
 */
package com.honeywell.irmnano.manager;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The result of a firmware download to one controller: success (flag ordinal 0) or failure, and
 * its message lines.
 */
@NiagaraType
public class BFirmwareDownloadResult extends BStruct
{
    /** Success/message (0) or failure (1). */
    @NiagaraType
    public static final class BResultFlag extends BFrozenEnum
    {
        public static final BResultFlag message = new BResultFlag(0);
        public static final BResultFlag failed = new BResultFlag(1);
        public static final BResultFlag DEFAULT = message;

        private BResultFlag(int ordinal) { super(ordinal); }

        @Override
        public Type getType() { return TYPE; }
        public static final Type TYPE = Sys.loadType(BResultFlag.class);
    }

    public static final Property flag = newProperty(0, BResultFlag.message, null);
    public BEnum getFlag() { return (BEnum)get(flag); }
    public void setFlag(BEnum v) { set(flag, v, null); }

    /**
     * Starts empty for every new result; with no lines the flag is the only thing that tells the
     * outcome.
     */
    private final List<BFirmwareDownloadResultMessage> allMessages = new ArrayList<>();

    public static BFirmwareDownloadResult makeSuccess() { return new BFirmwareDownloadResult(); }

    public static BFirmwareDownloadResult makeFailed()
    {
        BFirmwareDownloadResult r = new BFirmwareDownloadResult();
        r.setFlag(BResultFlag.failed);
        return r;
    }

    public void addMessage(BFirmwareDownloadResultMessage m) { allMessages.add(m); }
    public void addMessages(List<BFirmwareDownloadResultMessage> m) { allMessages.addAll(m); }
    /**
     * Returns the live list, not a copy, so a caller that adds to or clears it changes this
     * result.
     */
    public List<BFirmwareDownloadResultMessage> getAllMessages() { return allMessages; }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BFirmwareDownloadResult.class);
}
