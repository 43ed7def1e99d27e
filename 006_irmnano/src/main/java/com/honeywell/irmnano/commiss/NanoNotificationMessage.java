package com.honeywell.irmnano.commiss;

import com.honeywell.irmnano.applicationfile.IrmApplicationFileDownloadInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A notification transfer from a controller: its device id and the notification type (0 full
 * teach done, 1 peripheral firmware status), followed by the data of that type.
 */
public class NanoNotificationMessage extends NanoTransferMessage
{
    private final int deviceId;
    private final int notificationType;

    public NanoNotificationMessage(byte[] bytes)
    {
        super(bytes);
        deviceId = readInt();
        notificationType = readByte();
    }

    public int getDeviceId() { return deviceId; }
    public int getNotificationType() { return notificationType; }

    /** The download state that follows a type 0 notification (status 0 when the controller sent none). */
    public IrmApplicationFileDownloadInfo readApplicationFileDownloadInfo()
    {
        if (remaining() == 0)
        {
            return new IrmApplicationFileDownloadInfo(0);
        }
        try
        {
            return IrmApplicationFileDownloadInfo.decode(new DataInputStream(new ByteArrayInputStream(readRemaining())));
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("application file download state cut short", e);
        }
    }

    /** The status byte that follows a type 1 notification. */
    public IrmPeripheralFirmwareDownloadInfo readPeripheralFirmwareDownloadInfo()
    {
        return new IrmPeripheralFirmwareDownloadInfo(remaining() > 0 ? readByte() : 0);
    }
}
