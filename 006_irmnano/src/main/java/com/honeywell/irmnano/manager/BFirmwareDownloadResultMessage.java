/*
 * One result line built by the make methods: make sets the text and leaves the flag at message
 * (ordinal 0) and the status code at its default, and makeFailed does the same and then flips the
 * flag to failed (ordinal 1). A BFirmwareDownloadResult gathers these lines and reuses this
 * class's flag enum, BResultFlag, so result and lines share one set of flag values.
 */
package com.honeywell.irmnano.manager;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One line of a firmware download's result: its text and whether it is a message (ordinal 0) or
 * a failure (ordinal 1).
 */
@NiagaraType
public class BFirmwareDownloadResultMessage extends BStruct
{
    /**
     * The property named messages holds a single line of text, empty by default.
     */
    public static final Property messages = newProperty(0, "", null);
    public String getMessages() { return getString(messages); }
    public void setMessages(String v) { setString(messages, v, null); }

    public static final Property flag = newProperty(0, BFirmwareDownloadResult.BResultFlag.message, null);
    public BEnum getFlag() { return (BEnum)get(flag); }
    public void setFlag(BEnum v) { set(flag, v, null); }

    /** -- The status code a device reported for this line (a smart sensor's download status). */
    public static final Property statusCode = newProperty(0, BDynamicEnum.DEFAULT, null);
    public BEnum getStatusCode() { return (BEnum)get(statusCode); }
    public void setStatusCode(BEnum v) { set(statusCode, v, null); }

    public static BFirmwareDownloadResultMessage make(String text)
    {
        BFirmwareDownloadResultMessage m = new BFirmwareDownloadResultMessage();
        m.setMessages(text);
        return m;
    }

    public static BFirmwareDownloadResultMessage makeFailed(String text)
    {
        BFirmwareDownloadResultMessage m = make(text);
        m.setFlag(BFirmwareDownloadResult.BResultFlag.failed);
        return m;
    }

    /**
     * Unwraps the BString and goes through the String overload, so both overloads set the same
     * text and flag.
     */
    public static BFirmwareDownloadResultMessage makeFailed(BString text)
    {
        return makeFailed(text.getString());
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BFirmwareDownloadResultMessage.class);
}
