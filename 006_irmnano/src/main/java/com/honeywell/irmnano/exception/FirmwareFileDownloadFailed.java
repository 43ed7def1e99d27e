package com.honeywell.irmnano.exception;

/**
 * A firmware download that failed for at least one controller.
 */
public class FirmwareFileDownloadFailed extends Exception
{
    public FirmwareFileDownloadFailed()
    {
        super();
    }

    public FirmwareFileDownloadFailed(String message)
    {
        super(message);
    }
}
