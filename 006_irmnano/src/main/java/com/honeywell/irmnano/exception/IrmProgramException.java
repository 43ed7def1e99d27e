package com.honeywell.irmnano.exception;

import com.honeywell.irmnano.manager.NanoError;

import java.util.Set;

import javax.baja.sys.LocalizableRuntimeException;

/**
 * Unchecked error of the IRM program model. It carries the NanoError that names the refused
 * operation; the message is the lexicon text "NanoError.&lt;name&gt;" with the given arguments.
 */
public class IrmProgramException extends LocalizableRuntimeException
{
    public IrmProgramException(NanoError error)
    {
        this(error, null, null);
    }

    public IrmProgramException(NanoError error, String detail)
    {
        this(error, detail, null);
    }

    public IrmProgramException(NanoError error, String detail, Object[] args)
    {
        super("honIrmConfig", "NanoError." + error.name(), args);
        this.nanoError = error;
        this.detail = detail;
    }

    public NanoError getNanoError()
    {
        return nanoError;
    }

    @Override
    public String getMessage()
    {
        return (detail == null || detail.isEmpty()) ? super.getMessage() : super.getMessage() + ": " + detail;
    }

    /** The error is shown to the user again. */
    public static void restoreShowToUser(Set<NanoError> popupFilter, NanoError error)
    {
        popupFilter.remove(error);
    }

    private final NanoError nanoError;
    private final String detail;
}
