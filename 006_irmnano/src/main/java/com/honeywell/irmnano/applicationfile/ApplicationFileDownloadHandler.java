/*
 * Drives an application file download to a BACnet device and then confirms how it ended.
 * writeApplicationFile encodes the file into a little-endian buffer and writes it to a BACnet file
 * object, retrying failed writes. readAndParseResponse then polls for a download status. The
 * status comes from info already stored on the device, or from a Nano command, which on devices
 * with full-teach notification runs only when a proprietary device property allows it. A success
 * status is checked against the file's CRCs and the folder, function block and link counts, then
 * the device or its program is synchronized; failures, single-device timeouts and job cancellation
 * end in IrmProgramException.
 */
package com.honeywell.irmnano.applicationfile;

import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.manager.AutomaticProperties;
import com.honeywell.irmnano.manager.BApplicationFileDownloadResponseLocalEnum;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.BIrmControlManager;
import com.honeywell.irmnano.manager.BIrmProgram;
import com.honeywell.irmnano.manager.BNanoProgramProxy;
import com.honeywell.irmnano.manager.CommonIRMOperationOption;
import com.honeywell.irmnano.manager.IrmSyncStateMonitor;
import com.honeywell.irmnano.manager.NanoError;
import com.honeywell.irmnano.manager.NanoExtension;
import com.honeywell.irmnano.manager.NanoMessage;
import com.honeywell.irmnano.network.BINanoProtocolService;
import com.honeywell.irmnano.protocol.NanoCmdGetApplicationFileDownloadStatus;
import com.honeywell.irmnano.util.LexiconUtil;
import com.tridium.bacnet.asn.AsnUtil;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.bacnet.config.BBacnetFile;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;

public class ApplicationFileDownloadHandler
{
    /**
     * Device that every read, write and sync step acts on; readAndParseResponse and
     * writeApplicationFile return early when it is null.
     */
    private BIrmBacnetDevice irmBacnetDevice;
    private BJob job;

    /**
     * Gives four write attempts in total: failures one to three are logged and retried, and the
     * fourth failure throws.
     */
    private static final int MAX_TRIES_BUFFER_OVERFLOW_FULL_TEACH = 4;
    /**
     * Instance number of the BACnet file object that the encoded application file is written to.
     */
    private static final int APPLICATION_FILE_INST_NUM = 131072;
    private static final String TOTAL_DATA_STRING = "Total Data: ";
    /**
     * Longest time, in milliseconds, that a single-device poll waits on the full-teach lock; a
     * notify on that lock ends the wait sooner.
     */
    private static final int APPLICATION_FILE_DOWNLOAD_RETRY_SLEEPTIME = 30 * 1000;//30s

    private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");

    public ApplicationFileDownloadHandler(BIrmBacnetDevice irmBacnetDevice, BJob job)
    {
        this.irmBacnetDevice = irmBacnetDevice;
        this.job = job;
    }

    /**
     * Polls for the download status up to retryCount times and returns Success, or TimedOut in
     * batch mode; any failure, and a timeout in single-device mode, is thrown rather than
     * returned.
     */
    public BApplicationFileDownloadResponseLocalEnum readAndParseResponse(IrmApplicationFile file, int retryCount, boolean isBatchDownload, BJob job) throws InterruptedException
    {
        // TimedOut survives only when polling runs out in batch mode, because every terminal
        // status sets its own value and ends the loop.
        BApplicationFileDownloadResponseLocalEnum status = BApplicationFileDownloadResponseLocalEnum.App_File_Download_TimedOut;

        // With no device there is nothing to poll, so the caller gets TimedOut without any job
        // check or cleanup.
        if (null == getIRMBacnetDevice())
        {
            return status;
        }

        BINanoProtocolService nanoProtocol = getIRMBacnetDevice().getActiveProtocolService();

        int retries = 0;
        boolean done = false;
        String cause = null;
        // One poll per pass; with retryCount 3 and no terminal status, retries reaches 3 on the
        // third pass and the loop stops; a retryCount of 0 or less still polls once.
        while (!done)
        {
            ++retries;
            // Checked before each poll, so a cancel takes effect within one wait period, and proxy
            // points are re-enabled before the throw.
            checkJob(job);
            if (!isBatchDownload)//Single Device
            {
                // Waits only while no download info is stored yet; wait releases the lock, so the
                // thread that stores the info can take it and notify.
                synchronized (BIrmBacnetDevice.lockObjForFullTeachNotification)
                {
                    if(getIRMBacnetDevice().getFileDownloadInfo() == null)
                        BIrmBacnetDevice.lockObjForFullTeachNotification.wait(APPLICATION_FILE_DOWNLOAD_RETRY_SLEEPTIME);
                }
            }

            // Any exception while fetching the status is logged and swallowed, but the pass still
            // counts against retryCount.
            try
            {
                IrmApplicationFileDownloadInfo fileDownloadInfo = getFileDownloadInfo(nanoProtocol);
                if (fileDownloadInfo != null)
                {
                    LOG.info("ApplicationFileDownload.status :" + fileDownloadInfo.getStatus().getTag());

                    // Ordinal 5 is taken as success pending verification, 3 as a failure with an
                    // enum cause, and 6 as a failure with Nano command detail; any other ordinal
                    // keeps polling.
                    switch (fileDownloadInfo.getStatus().getOrdinal())
                    {
                        case 5 :
                            status = BApplicationFileDownloadResponseLocalEnum.App_File_Download_Success;

                            // Verification can still turn a reported success into a failure, using
                            // the exception message as the cause.
                            cause = getCauseIfProcessFileDownloadInfoFailed(file, fileDownloadInfo);
                            if(cause != null)
                               status = BApplicationFileDownloadResponseLocalEnum.App_File_Download_Failed;

                            done = true;
                            break;
                        case 3 :
                            status = BApplicationFileDownloadResponseLocalEnum.App_File_Download_Failed;
                            cause = getApplicationFileDownloadFailedResponse(fileDownloadInfo);
                            done = true;
                            break;
                        case 6 :
                            status = BApplicationFileDownloadResponseLocalEnum.App_File_Download_Failed;
                            cause = getNanoCmdFailedResponseCause(fileDownloadInfo);
                            done = true;
                            break;
                        default :
                            // download still in progress, keep polling
                            break;
                    }
                }
            }
            catch (Exception e)
            {
                LOG.info(e.getMessage());
            }

            // When done is true, continue re-tests the loop condition and exits; otherwise the
            // next pass polls again until retries reaches retryCount.
            if (done || retries < retryCount)
            {
                continue;
            }

            // In batch mode the status stays TimedOut and is returned without throwing.
            if (!isBatchDownload)
            {
                status = BApplicationFileDownloadResponseLocalEnum.App_File_Download_Failed;
                cause = "TimeOut";
            }

            break;
        }

        //set file download info as null so that multiple threads can come and wait for the next one
        getIRMBacnetDevice().setFileDownloadInfo(null);

        //after full teach even if unsolicited notification failed, last application file download status of device should be updated.
        readDevicePropertyAndGetFileDownloadStatus(getIRMBacnetDevice());

        if (status.equals(BApplicationFileDownloadResponseLocalEnum.App_File_Download_Success))
        {
            String s = LexiconUtil.getText(NanoMessage.APPLICATION_DOWNLOAD_OK, new Object[]{getDeviceName()});
            LOG.info(s);
            // A confirmed download means the device now holds the current object names, so the
            // pending rename changes are cleared.
            irmBacnetDevice.getRenameBacnetObjects().setIsModified(false);
        }
        else if (status.equals(BApplicationFileDownloadResponseLocalEnum.App_File_Download_Failed))
        {
            // Failed is never returned: it is logged and turned into an exception that carries the
            // device name and the cause.
            String s = LexiconUtil.getText(NanoError.APPLICATION_DOWNLOAD_FAILED, new Object[]{getDeviceName(),cause});
            LOG.severe(s);
            throw new IrmProgramException(NanoError.APPLICATION_DOWNLOAD_FAILED, "", new Object[]{getDeviceName(), cause});
        }

        return status;
    }

    /**
     * Returns null when verification passes, otherwise the message of the exception it raised.
     */
    private String getCauseIfProcessFileDownloadInfoFailed(IrmApplicationFile file, IrmApplicationFileDownloadInfo fileDownloadInfo)
    {
        String LOG_MSG_PREFIX = getIRMBacnetDevice().getType().getTypeName() + ".readAndParseResponse:";
        String cause = null;
        try
        {
            processApplicationFileDownloadInfo(file, fileDownloadInfo);
        }
        catch (Exception e)
        {
            LOG.log(Level.INFO, LOG_MSG_PREFIX, e.getMessage());
            cause = e.getMessage();
        }
        return cause;
    }

    /**
     * Returns the file download info already received by the device, otherwise queries it
     * through a Nano command when the device status indicates it is needed.
     * @param nanoProtocol
     * @return
     * @throws Exception
     */
    private IrmApplicationFileDownloadInfo getFileDownloadInfo(BINanoProtocolService nanoProtocol) throws Exception
    {
        // Stored info wins, since readAndParseResponse clears it after each run, so any value
        // found here belongs to the current download.
        IrmApplicationFileDownloadInfo fileDownloadInfo = getIRMBacnetDevice().getFileDownloadInfo();

        if (null != fileDownloadInfo)
        {
           return fileDownloadInfo;
        }

        BIrmBacnetDevice device = getIRMBacnetDevice();
        // Without notification support, the Nano command is the only source and runs on every
        // poll.
        if (!device.isFullTeachNotificationFeatureSupported())
        {
            fileDownloadInfo = getFileDownloadInfoThroughNanoCommand(nanoProtocol);
        }
        else
        {
            BValue applDownloadStatusValue = readDevicePropertyAndGetFileDownloadStatus(device);
            // Only a property value whose text is "false" leads to a Nano command; null or any
            // other value returns null, so the caller polls again.
            if((null != applDownloadStatusValue) && ("false".equalsIgnoreCase(applDownloadStatusValue.toString())))
            {
                fileDownloadInfo = getFileDownloadInfoThroughNanoCommand(nanoProtocol);
            }
        }
        return fileDownloadInfo;
    }

    /**
     * read and update the bacnet object only when application full teach notification is supported.
     *
     */
    private BValue readDevicePropertyAndGetFileDownloadStatus(BIrmBacnetDevice device)
    {
        // Without notification support there is no property to read, so null is returned and the
        // device object is left unchanged.
        if (!device.isFullTeachNotificationFeatureSupported())
        {
            return null;
        }
        BBacnetDeviceObject deviceObject = device.getConfig().getDeviceObject();
        Property applDownloadStatus = deviceObject.getProperty("proprietary1034");
        try
        {
            // A failed read is only logged at FINE level; the value returned below is then
            // whatever the device object already held.
            deviceObject.readProperty(applDownloadStatus);
        }
        catch (BacnetException e)
        {
            LOG.log(Level.FINE, e.getMessage(), e);
        }
        return deviceObject.get(applDownloadStatus);
    }

    /**
     * run Nano command get application file download info.
     *
     * @param nanoProtocol
     * @throws Exception
     */
    private IrmApplicationFileDownloadInfo getFileDownloadInfoThroughNanoCommand(BINanoProtocolService nanoProtocol) throws Exception
    {
        // Blocks until the command completes, and the result is cast back to the same command type
        // to read the info it decoded.
        NanoCmdGetApplicationFileDownloadStatus command = (NanoCmdGetApplicationFileDownloadStatus)nanoProtocol
            .runCommandWait(new NanoCmdGetApplicationFileDownloadStatus());

        IrmApplicationFileDownloadInfo fileDownloadInfo = command.getApplicationFileDownloadInfo();
        return fileDownloadInfo;
    }

    /**
     *
     * processApplicationFileDownloadInfo : to verify IRM with that of field
     *
     * @param file
     * @param fileDownloadInfo
     * @throws Exception
     */
    private void processApplicationFileDownloadInfo(IrmApplicationFile file, IrmApplicationFileDownloadInfo fileDownloadInfo) throws Exception
    {
        BIrmBacnetDevice irmBacDevice = getIRMBacnetDevice();
        if (null == irmBacDevice)
        {
            return;
        }
        // Header and data CRCs both have to match before the counts are compared at all.
        int reqHeaderCRC = file.getHeaderCRC();
        int reqDataCRC = file.getTotalDataCRC();
        int respHeaderCRC = fileDownloadInfo.getHeaderCRC();
        int respDataCRC = fileDownloadInfo.getDataCRC();

        int numberOfFolders = 0;
        int numberOfFbs = 0;
        int numberOfLinks = 0;

        // While swapped out, counts come from slots on the first Nano program proxy child; a
        // missing proxy or slot leaves that count at 0.
        if (irmBacDevice.getIsSwappedOut())//while device on swap, total folder, fb and link count info is taken from nano proxy
        {
            BNanoProgramProxy[] programs = (BNanoProgramProxy[])irmBacDevice.getChildren(BNanoProgramProxy.class);
            if (programs.length > 0)
            {
                BNanoProgramProxy program = programs[0];
                Property prop = null;
                String slotName = null;

                slotName = SlotPath.escape(AutomaticProperties.NUMBER_OF_FOLDERS.getText());
                if (slotName != null)
                {
                    prop = program.getProperty(slotName);
                    if (prop != null)
                    {
                        numberOfFolders = program.getInt(prop);
                    }
                }

                slotName = SlotPath.escape(AutomaticProperties.NUMBER_OF_FUNCTIONBLOCKS.getText());
                if (slotName != null)
                {
                    prop = program.getProperty(slotName);
                    if (prop != null)
                    {
                        numberOfFbs = program.getInt(prop);
                    }
                }

                slotName = SlotPath.escape(AutomaticProperties.NUMBER_OF_LINKS.getText());
                if (slotName != null)
                {
                    prop = program.getProperty(slotName);
                    if (prop != null)
                    {
                        numberOfLinks = program.getInt(prop);
                    }
                }
            }
        }
        else//while device not on swap, total folder, fb and link count info is taken from the control manager
        {
            // Without an IRM program all three counts stay 0, so any nonzero count reported by the
            // device causes a mismatch.
            BIrmProgram irmProgram = irmBacDevice.getIrmProgram();
            if (null != irmProgram)
            {
                numberOfFolders = irmProgram.getControlManager().getNumberOfFolders();
                numberOfFbs = irmProgram.getControlManager().getNumberOfFunctionBlocks();
                numberOfLinks = irmProgram.getControlManager().getNumberOfLinks();
            }
        }

        // For example, request header CRC 0x1A2B equal to the response's but data CRCs 7 and 9
        // differ, so CRC_MIS_MATCH_AFTER_FULL_TEACH is thrown and the success becomes a failure.
        if ((reqHeaderCRC == respHeaderCRC) && (reqDataCRC == respDataCRC))
        {
            if ((fileDownloadInfo.getTotalFolders() == numberOfFolders) && (
                fileDownloadInfo.getTotalFunctionBlocks() == numberOfFbs) && (
                fileDownloadInfo.getTotalLinks() == numberOfLinks))
            {
                int controlCRCFromAppDownload = fileDownloadInfo.getControlCRC();
                int uiCRCFromAppDownload = fileDownloadInfo.getUiCRC();

                // The control and UI CRCs are merged into one long, which becomes both the master
                // CRC and the last controller CRC.
                long crcFromAppDownload = NanoExtension.combineControlCrcUiCrc(controlCRCFromAppDownload,uiCRCFromAppDownload);
                //For device on swap (update and update sync state performed in controller)
                if (irmBacDevice.getIsSwappedOut())
                {
                    // Records the swap-time download flag and both CRCs on the device before the
                    // sync state is updated.
                    saveAppFileDownloadStatusWhileDeviceOnSwap(irmBacDevice,controlCRCFromAppDownload,uiCRCFromAppDownload);
                    IrmSyncStateMonitor irmSyncStateMonitor = irmBacDevice.getIrmSyncStateMonitor();
                    irmBacDevice.setMasterCrc(crcFromAppDownload);
                    irmSyncStateMonitor.setLastControllerCRC(crcFromAppDownload);
                    irmBacDevice.setMasterCRCMatch(true);
                   //Update sync state.
                    LOG.info("Synch status before calling runUpdateSyncState is  " + irmBacDevice.getIrmSynchStatus());
                    try
                    {
                        irmSyncStateMonitor.runUpdateSyncState(true, 10);
                        irmBacDevice.updateApplicationSoftwareVersionInDeviceObject();
                        LOG.info("Synch status after calling runUpdateSyncState is  " + irmBacDevice.getIrmSynchStatus());
                    }
                    catch (Exception e)
                    {
                        LOG.warning(e.toString());
                        // Rethrown so that getCauseIfProcessFileDownloadInfoFailed reports the
                        // download as failed with this message.
                        throw e;
                    }
                }
                else//for device not on swap (update and update sync state performed in IRM)
                {
                    BIrmProgram irmProgram = irmBacDevice.getIrmProgram();
                    if (null != irmProgram)
                    {
                        // Gives the program's extension the new control and UI CRCs before the
                        // control manager's last controller CRC is set.
                        irmProgram.nx().setNanoCrc(controlCRCFromAppDownload, uiCRCFromAppDownload);
                        irmProgram.getControlManager().setLastControllerCRC(crcFromAppDownload);
                        irmBacDevice.setMasterCRCMatch(true);
                        //Perform synch updates
                        CommonIRMOperationOption commonIRMOperationOption = new CommonIRMOperationOption();
                        commonIRMOperationOption.setUpdateCrcForUpdateSyncState(true);
                        commonIRMOperationOption.setPrevFullTeachFailedToDevice(false);
                        LOG.info("Synch status before calling runUpdateSyncState is  " + irmProgram.getControlManager().getSynchronizationStatus());
                        try
                        {
                            irmProgram.getControlManager().performCommonIRMOperations(commonIRMOperationOption);
                            irmBacDevice.updateApplicationSoftwareVersionInDeviceObject();
                            LOG.info("Synch status after calling runUpdateSyncState is  " + irmProgram.getControlManager().getSynchronizationStatus());
                        }
                        catch (Exception e)
                        {
                            LOG.warning(e.toString());
                            throw e;
                        }
                    }
                }
            }
            else
            {
                // Arguments are the local folder, function block and link counts first, then the
                // three counts the device reported, all as strings.
                throw new IrmProgramException(NanoError.TOTAL_FB_LINK_MISMATCH, null, new Object[]{Integer.toString(numberOfFolders),Integer.toString(numberOfFbs),Integer.toString(numberOfLinks),Integer.toString(fileDownloadInfo.getTotalFolders()), Integer.toString(fileDownloadInfo.getTotalFunctionBlocks()), Integer.toString(fileDownloadInfo.getTotalLinks()) });
            }

        }
        else
        {
            // Arguments are the request and response header CRCs, then the request and response
            // data CRCs.
            throw new IrmProgramException(NanoError.CRC_MIS_MATCH_AFTER_FULL_TEACH, null, new Object[]{reqHeaderCRC, respHeaderCRC, reqDataCRC, respDataCRC} );
        }
    }

    /**
     * Removes the same three count slots that the swap path reads; a slot that is already absent
     * is skipped.
     */
    private void deleteTheSlotsInNanoProxy(BNanoProgramProxy program)
    {
        Property prop = null;
        String slotName = null;

        slotName = SlotPath.escape(AutomaticProperties.NUMBER_OF_FOLDERS.getText());
        if (slotName != null)
        {
            prop = program.getProperty(slotName);
            if (prop != null)
            {
                program.remove(prop);
            }
        }

        slotName = SlotPath.escape(AutomaticProperties.NUMBER_OF_FUNCTIONBLOCKS.getText());
        if (slotName != null)
        {
            prop = program.getProperty(slotName);
            if (prop != null)
            {
                program.remove(prop);
            }
        }

        slotName = SlotPath.escape(AutomaticProperties.NUMBER_OF_LINKS.getText());
        if (slotName != null)
        {
            prop = program.getProperty(slotName);
            if (prop != null)
            {
                program.remove(prop);
            }
        }
    }

    /**
     * Builds the irmDeviceState/appFileDownloadState vectors on first use, then adds or overwrites
     * each value so that a repeat download replaces the earlier CRCs.
     */
    private void saveAppFileDownloadStatusWhileDeviceOnSwap(BIrmBacnetDevice irmBacnetDevice, int controlCRCFromAppDownload, int uiCRCFromAppDownload)
    {
        if(null == irmBacnetDevice.get("irmDeviceState"))
        {
            irmBacnetDevice.add("irmDeviceState", new BVector(), 5);
        }

        BVector irmDevState = (BVector)irmBacnetDevice.get("irmDeviceState");
        // Guards against the slot holding nothing after the add attempt, in which case nothing is
        // saved and the failed flag is left as it was.
        if (null == irmDevState)
        {
            return;
        }

        if(null == irmDevState.get("appFileDownloadState"))
        {
            irmDevState.add("appFileDownloadState", new BVector(), 5);
        }

        BVector appFileDownloadState = (BVector)irmDevState.get("appFileDownloadState");

        if(null == appFileDownloadState.get("appFileDownloadStateOnSwap"))
        {
            appFileDownloadState.add("appFileDownloadStateOnSwap", BBoolean.TRUE, 5);
        }
        else
        {
            appFileDownloadState.set("appFileDownloadStateOnSwap", BBoolean.TRUE);
        }

        if(null == appFileDownloadState.get("ControlCRC"))
        {
            appFileDownloadState.add("ControlCRC", BInteger.make(controlCRCFromAppDownload), 5);
        }
        else
        {
            appFileDownloadState.set("ControlCRC", BInteger.make(controlCRCFromAppDownload));
        }

        if(null == appFileDownloadState.get("UiCRC"))
        {
            appFileDownloadState.add("UiCRC", BInteger.make(uiCRCFromAppDownload), 5);
        }
        else
        {
            appFileDownloadState.set("UiCRC", BInteger.make(uiCRCFromAppDownload));
        }

        // Cleared only after the flag and both CRCs are stored.
        irmBacnetDevice.setIsPrevFullTeachFailed(false);
    }

    /**
     * generates the failure cause string, including the failed Nano command details when available.
     *
     * @param fileDownloadInfo
     * @return
     * @throws Exception
     */
    private String getNanoCmdFailedResponseCause(IrmApplicationFileDownloadInfo fileDownloadInfo) throws Exception
    {
        // Cause 6 is described by the failed command's index and its response text; every other
        // cause by its enum tag.
        if (fileDownloadInfo.getCause() == 6)
        {
            int nanoCmd = fileDownloadInfo.getCmdIndex();
            String reason = fileDownloadInfo.getFailedCmdResponse();
            return "NanoCmd Index : " + nanoCmd + "Cause : " + reason;
        }
        else
        {
            return BApplicationFileDownloadFailureCauseEnum.make(fileDownloadInfo.getCause()).getTag();
        }
    }

    /**
     * generates the failure cause string from the failure cause enum tag.
     *
     * @param fileDownloadInfo
     * @return
     * @throws Exception
     */
    private String getApplicationFileDownloadFailedResponse(IrmApplicationFileDownloadInfo fileDownloadInfo) throws Exception
    {
        // Maps the device's numeric cause to the tag of the failure cause enum.
        return BApplicationFileDownloadFailureCauseEnum.make(fileDownloadInfo.getCause()).getTag();
    }

    /**
     * Encodes and writes the application file; returns silently when there is no device and wraps
     * any failure in an APPLICATION_DOWNLOAD_FAILED exception.
     */
    public void writeApplicationFile(IrmApplicationFile file,boolean firmwareSupportFileCompression,boolean firmwareSupportFileEncryption)
    {
        BIrmBacnetDevice irmBacDevice = getIRMBacnetDevice();
        if (null == irmBacDevice)
        {
            return;
        }
        final String logMsgPrefix = irmBacDevice.getType().getTypeName() + ".ApplicationFileDownloadHandler.writeApplicationFile:'" + getDeviceName() + "'";
        if (BIrmControlManager.ENCRYPTION_COMPRESSION_LOG.isLoggable(Level.FINE))
        {
            BIrmControlManager.ENCRYPTION_COMPRESSION_LOG.log(Level.FINE, MessageFormat.format("{0}: IsFileEncrypted {1}, IsFileCompressed {2}", logMsgPrefix, firmwareSupportFileEncryption, firmwareSupportFileCompression));
        }
        try
        {
            ByteBuffer byteBuffer = BIrmBacnetDevice.getLittleEndianByteBuffer();
            // Encodes the file's own data bytes into the little-endian buffer, which becomes the
            // exact byte image that is sent.
            file.encode(byteBuffer, file.getDataByteBuffer().toByteArray());
            BIrmBacnetDevice.printBytes(logMsgPrefix + TOTAL_DATA_STRING, byteBuffer);
            downloadApplicationFile(byteBuffer,firmwareSupportFileCompression,firmwareSupportFileEncryption);
        }

        catch (Exception e)
        {
            // The write retry's APPLICATION_FILE_WRITE_FAILED exception also lands here and is
            // wrapped again, with its message given as the cause.
            String s = logMsgPrefix + ":" + LexiconUtil.getText(NanoError.APPLICATION_DOWNLOAD_FAILED, new String[] { getDeviceName(), e.getMessage() });
            LOG.log(Level.SEVERE, s, e);
            throw new IrmProgramException(NanoError.APPLICATION_DOWNLOAD_FAILED, "", new Object[] { getDeviceName(), e.getMessage() });
        }

    }

    /**
     * Repeats the size write and the file write as one unit until both succeed or the attempt
     * limit is reached.
     */
    private void downloadApplicationFile(ByteBuffer byteBuffer,boolean firmwareSupportFileCompression,boolean firmwareSupportFileEncryption) throws BacnetException
    {
        int retries = 0;
        boolean done = false;

        while (!done)
        {
            try
            {
                // object type 10 is the BACnet file object
                BBacnetObjectIdentifier bacFileObj = BBacnetObjectIdentifier.make(10, APPLICATION_FILE_INST_NUM);
                // property 42 is the file size
                if (firmwareSupportFileCompression || firmwareSupportFileEncryption)
                {
                    // The actual buffer length is written only when compression or encryption is
                    // supported; otherwise the size written is 0.
                    getIRMBacnetDevice().writeProperty(bacFileObj, 42,
                        AsnUtil.toAsnUnsigned(BBacnetUnsigned.make(byteBuffer.getLength())));
                }
                else
                {
                    getIRMBacnetDevice().writeProperty(bacFileObj, 42,
                        AsnUtil.toAsnUnsigned(BBacnetUnsigned.make(0L)));
                }

                // Sends the whole buffer in one writeFile call; done is set only once it returns
                // without an exception.
                BBacnetFile.writeFile(getIRMBacnetDevice(), bacFileObj, byteBuffer.toByteArray());
                done = true;
            }
            catch (Exception e)
            {
                // A new attempt starts at once, with no delay between attempts.
                retries++;
                if (retries < MAX_TRIES_BUFFER_OVERFLOW_FULL_TEACH)
                {
                    LOG.log(Level.INFO, MessageFormat.format("{0}: bacnet file write failed during full teach, {1}", this, e.getMessage()), e);
                    LOG.info(MessageFormat.format("{0}: bacnet file write failed during full teach, retry {1}", this, retries));
                }
                else
                {
                    // On the last attempt the localized message is logged with the underlying
                    // error, while the thrown exception carries only the device name.
                    String s = LexiconUtil.getLexicon().getText("application.full.teach.bacnet.file.write.failed", new String[] { getDeviceName(), e.getMessage()});
                    LOG.log(Level.SEVERE, s, e);
                    throw new IrmProgramException(NanoError.APPLICATION_FILE_WRITE_FAILED, "", new String[] { getDeviceName()});
                }
            }
        }
    }

    private BIrmBacnetDevice getIRMBacnetDevice()
    {
        return this.irmBacnetDevice;
    }

    /**
     * Device names are stored slot-escaped, so they are unescaped for log and error messages.
     */
    private String getDeviceName()
    {
        return SlotPath.unescape(this.irmBacnetDevice.getName());
    }

    /**
     * Returns at once unless the job is canceled or canceling; in that case proxy points are
     * re-enabled before the cancellation is thrown.
     */
    private void checkJob(BJob job)
    {
        if ((!job.getJobState().equals(BJobState.canceled)) && (!job.getJobState().equals(BJobState.canceling)))
        {
            return;
        }

        irmBacnetDevice.enableDisableProxyPoints(true);
        throw new IrmProgramException(NanoError.APPLICATION_FILE_DOWNLOAD_CANCELLED, "", new Object[] { getDeviceName()});
    }

}
