package com.honeywell.irmnano.applicationfile;

import java.io.DataInputStream;
import java.io.IOException;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;

/**
 * The application file download state a controller reports: the status (5 success, 3 failed with
 * a cause, 6 a command of the file failed; the others mean the download is still going on), the
 * failure cause and failed command, the header and data CRCs and the folder, function block and
 * link totals the controller read from the file, and the control and UI CRCs of the program it
 * now runs. On the wire: status, cause (one byte each), command index (two bytes), the failed
 * command's answer (UTF), header and data CRCs (four bytes each), the three totals (two bytes
 * each), control and UI CRCs (four bytes each).
 */
public class IrmApplicationFileDownloadInfo
{
    private static final BEnumRange STATUS_RANGE = BEnumRange.make(new String[] {
        "idle", "receiving", "verifying", "failed", "applying", "success", "commandFailed" });

    private int status;
    private int cause;
    private int cmdIndex;
    private String failedCmdResponse = "";
    private int headerCRC;
    private int dataCRC;
    private int totalFolders;
    private int totalFunctionBlocks;
    private int totalLinks;
    private int controlCRC;
    private int uiCRC;

    public IrmApplicationFileDownloadInfo(int status)
    {
        this.status = status;
    }

    public static IrmApplicationFileDownloadInfo decode(DataInputStream in) throws IOException
    {
        IrmApplicationFileDownloadInfo info = new IrmApplicationFileDownloadInfo(in.readUnsignedByte());
        info.cause = in.readUnsignedByte();
        info.cmdIndex = in.readUnsignedShort();
        info.failedCmdResponse = in.readUTF();
        info.headerCRC = in.readInt();
        info.dataCRC = in.readInt();
        info.totalFolders = in.readUnsignedShort();
        info.totalFunctionBlocks = in.readUnsignedShort();
        info.totalLinks = in.readUnsignedShort();
        info.controlCRC = in.readInt();
        info.uiCRC = in.readInt();
        return info;
    }

    public BEnum getStatus() { return BDynamicEnum.make(status, STATUS_RANGE); }
    public int getCause() { return cause; }
    public int getCmdIndex() { return cmdIndex; }
    public String getFailedCmdResponse() { return failedCmdResponse; }
    public int getHeaderCRC() { return headerCRC; }
    public int getDataCRC() { return dataCRC; }
    public int getTotalFolders() { return totalFolders; }
    public int getTotalFunctionBlocks() { return totalFunctionBlocks; }
    public int getTotalLinks() { return totalLinks; }
    public int getControlCRC() { return controlCRC; }
    public int getUiCRC() { return uiCRC; }
}
