package com.honeywell.irmnano.protocol;

import com.honeywell.irmnano.applicationfile.IrmApplicationFileDownloadInfo;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the state of the application file download of a controller.
 */
public class NanoCmdGetApplicationFileDownloadStatus extends NanoCmd
{
    public static final int CODE = 0x31;

    private IrmApplicationFileDownloadInfo applicationFileDownloadInfo;

    @Override
    public int getCode() { return CODE; }

    @Override
    public void decodeResponse(DataInputStream in) throws IOException
    {
        applicationFileDownloadInfo = IrmApplicationFileDownloadInfo.decode(in);
    }

    /** The state the controller answered, or null before an answer. */
    public IrmApplicationFileDownloadInfo getApplicationFileDownloadInfo() { return applicationFileDownloadInfo; }
}
