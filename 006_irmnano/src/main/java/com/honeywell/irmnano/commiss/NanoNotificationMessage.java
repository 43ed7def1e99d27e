package com.honeywell.irmnano.commiss;

import com.honeywell.irmnano.applicationfile.IrmApplicationFileDownloadInfo;
import com.honeywell.irmnano.manager.NanoMessage;

/**
 * A notification transfer from a controller: its device id and the notification type (0 full
 * teach done, 1 peripheral firmware status), followed by the data of that type.
 */
public class NanoNotificationMessage extends NanoMessage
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

    /** The status byte that follows a type 0 notification. */
    public IrmApplicationFileDownloadInfo readApplicationFileDownloadInfo()
    {
        return new IrmApplicationFileDownloadInfo(remaining() > 0 ? readByte() : 0);
    }

    /** The status byte that follows a type 1 notification. */
    public IrmPeripheralFirmwareDownloadInfo readPeripheralFirmwareDownloadInfo()
    {
        return new IrmPeripheralFirmwareDownloadInfo(remaining() > 0 ? readByte() : 0);
    }
}
