package com.honeywell.irmnano.applicationfile;

/**
 * The application file download state a controller reports: its status code.
 */
public class IrmApplicationFileDownloadInfo
{
    private final int status;

    public IrmApplicationFileDownloadInfo(int status)
    {
        this.status = status;
    }

    public int getStatus() { return status; }
}
