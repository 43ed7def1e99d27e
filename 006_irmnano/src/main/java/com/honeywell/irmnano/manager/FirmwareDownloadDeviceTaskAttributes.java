package com.honeywell.irmnano.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * What the download task of one controller hands back to the firmware download job: the device,
 * the version, the download status, the result lines and whether they were reported yet.
 */
public class FirmwareDownloadDeviceTaskAttributes
{
    private BIrmBacnetDevice irmDev;
    private String version;
    private BFirmwareFileDownloadStatusEnum firmwareFileDownloadStatusEnum = BFirmwareFileDownloadStatusEnum.DEFAULT;
    private final List<BFirmwareDownloadResultMessage> resultMessages = new ArrayList<>();
    private boolean isDownloadedStatus;

    public BIrmBacnetDevice getIrmDev() { return irmDev; }
    public void setIrmDev(BIrmBacnetDevice irmDev) { this.irmDev = irmDev; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public BFirmwareFileDownloadStatusEnum getFirmwareFileDownloadStatusEnum() { return firmwareFileDownloadStatusEnum; }
    public void setFirmwareFileDownloadStatusEnum(BFirmwareFileDownloadStatusEnum e) { firmwareFileDownloadStatusEnum = e; }
    public List<BFirmwareDownloadResultMessage> getResultMessages() { return resultMessages; }
    public void addResultMessage(BFirmwareDownloadResultMessage m) { resultMessages.add(m); }
    public void addAllResultMessages(List<BFirmwareDownloadResultMessage> m) { resultMessages.addAll(m); }
    public boolean getisDownloadedStatus() { return isDownloadedStatus; }
    public void setisDownloadedStatus(boolean v) { isDownloadedStatus = v; }
}
