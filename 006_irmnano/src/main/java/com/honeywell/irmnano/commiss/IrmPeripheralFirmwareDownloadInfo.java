package com.honeywell.irmnano.commiss;

/**
 * The peripheral firmware download state a controller notifies: its status code.
 */
public class IrmPeripheralFirmwareDownloadInfo
{
    private final int status;

    public IrmPeripheralFirmwareDownloadInfo(int status)
    {
        this.status = status;
    }

    public int getFwDownloadStatus() { return status; }
}
