package com.honeywell.irmnano.util;

import com.honeywell.irmnano.commiss.IrmPeripheralFirmwareDownloadInfo;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.manager.BBLEFirmwareDownloadStatusEnum;
import com.honeywell.irmnano.manager.BBLEStatusEnum;
import com.honeywell.irmnano.manager.BFirmwareDownloadResult;
import com.honeywell.irmnano.manager.BFirmwareDownloadResultMessage;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.BPeripheralFirmwareDownloadStatusEnum;
import com.honeywell.irmnano.manager.NanoError;
import com.tridium.bacnet.asn.AsnUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.config.BBacnetFile;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetReinitializedDeviceState;
import javax.baja.bacnet.io.AbortException;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

/**
 * The Class FirmwareFileDownloadHandler.
 */
public class FirmwareFileDownloadHandler {

  BIrmBacnetDevice device;

  /** The Constant LOG. */
  private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");


  private static final int PERIPHERAL_FW_DOWNLOAD_STATUS_PROPERTY = 0x458;
  private static final int FW_DOWNLOAD_SMART_SENSOR_STATUS_PROPERTY = 0x459;

  private static final int PERIPHERAL_FW_DOWNLOAD_FREE = 0;
  private static final int PERIPHERAL_FW_DOWNLOAD_VALIDATION_FAILED = 1;
  private static final int PERIPHERAL_FW_DOWNLOAD_BUSY = 2;
  private static final int PERIPHERAL_FW_DOWNLOAD_FREE_BUT_NOT_REPORTED = 3;


  /**
   * These are passed as isWaitRequired. True waits for a notification or the timeout before
   * reading, and false reads the property at once.
   */
  private static final boolean READ_PERIODICALLY = true;
  private static final boolean READ_ONCE = false;
  private static final int RETRY_COUNT = 10;
  /**
   * This is the total number of write attempts, including the first.
   */
  private static final int MAX_RETRIES_FOR_FW_DOWNLOAD = 4;
  private static final int THIRTY_THOUSAND = 30000;
  private static final String FIRMWARE_NOT_PRESENT = "BIrmBacnetDevice.FIRMWARE_FILE_NOT_PRESENT";


  /**
   * @param device the device to download firmware to
   */
  public FirmwareFileDownloadHandler(BIrmBacnetDevice device) {
    this.device = device;
  }


  /**
   * @return the device
   */
  public BIrmBacnetDevice getDevice() {
    return device;
  }

  /**
   * @param device the device to set
   */
  public void setDevice(BIrmBacnetDevice device) {
    this.device = device;
  }

  /**
   * This method does some sanity checks before performing the Firmware Download
   * 
   * @return the error message, or null if the download can proceed
   */
  public String canFirmwareDownloadProceed() {

    String msg = null;
    // Checks run in this order and the first failing one decides the message: program present,
    // brand and model, running inside a station, no commissioning job. The method returns null
    // only when all of them pass.
    if (!getDevice().isIIrmProgramPresent()) {
      msg = BIrmBacnetDevice.lex.getText("BIrmBacnetDevice.IRMPROGRAM_NOT_FOUND");
      getDevice().setFirmwareDownloadStatus(msg);
      BFirmwareDownloadResult result = BFirmwareDownloadResult.makeFailed();
      result.addMessage(BFirmwareDownloadResultMessage.makeFailed(msg));
      return msg;
    }

    int validateResult = getDevice().validateBrandAndModel();
    // A result of 0 means unknown brand and 1 means unsupported model. Any other value passes.
    if (validateResult == 0) {
      msg = BIrmBacnetDevice.lex.getText("NanoError.UNKNOWN_BRAND");
      getDevice().setFirmwareDownloadStatus(msg);
      BFirmwareDownloadResult result = BFirmwareDownloadResult.makeFailed();
      result.addMessage(BFirmwareDownloadResultMessage.makeFailed(msg));
      return msg;
    } else if (validateResult == 1) {
      msg = BIrmBacnetDevice.lex.getText("NanoError.UNSUPPORTED_MODEL");
      getDevice().setFirmwareDownloadStatus(msg);
      return msg;
    } else {
      boolean isBleFirmwareDownload = this.isNordicBLEFWDownload();
      boolean isPeripheralFirmwareDownload = this.isPeripheralFWDownload();
      // From here on, failures are recorded on the status of the download in progress: the BLE
      // enum, the peripheral enum, or the text status for main firmware.
      if (!Sys.isStation()) {
        msg = BIrmBacnetDevice.lex.getText("BIrmBacnetDevice.STATION_FAILURE_ERROR_MSG");
        if (isBleFirmwareDownload)
          getDevice().setBluetoothFirmwareDownloadStatus(BBLEFirmwareDownloadStatusEnum.failed);
        else if (isPeripheralFirmwareDownload)
          getDevice().setPeripheralFirmwareDownloadStatus(BPeripheralFirmwareDownloadStatusEnum.failed);
        else
          getDevice().setFirmwareDownloadStatus(msg);
        return msg;
      }

      // Check whether the comm Job is already in progress
      if (getDevice().isCommissionJobRunning()) {

        msg = BIrmBacnetDevice.lex.getText("BIrmBacnetDevice.FIRMWARE_ALREADY_COMM_RUNNING",
            new Object[] {getDevice().getDisplayName(null)});
        if (isBleFirmwareDownload)
          getDevice().setBluetoothFirmwareDownloadStatus(BBLEFirmwareDownloadStatusEnum.failed);
        else if (isPeripheralFirmwareDownload)
          getDevice().setPeripheralFirmwareDownloadStatus(BPeripheralFirmwareDownloadStatusEnum.failed);
        else
          getDevice().setFirmwareDownloadStatus(msg);
        return msg;
      }
    }
    return msg;
  }


  /**
   * Peripheral fw file download.
   * 
   * @return the download result
   */
  public BFirmwareDownloadResult performPeripheralFwFileDownload() {
    // step 1 - ensure unitary device is ready
    Optional<Integer> fwDownloadStatus = retriveFirmwareDownloadStatus(READ_ONCE);
    // if devices status is not reported 0 (FREE), report failure.
    if (!isReadyToReceiveInitialFile(fwDownloadStatus)) {
      // The initial status is read once without waiting. A missing or non-FREE status marks the
      // peripheral download failed.
      this.getDevice().setPeripheralFirmwareDownloadStatus(BPeripheralFirmwareDownloadStatusEnum.failed);
      BFirmwareDownloadResult result = BFirmwareDownloadResult.makeFailed();
      result.addMessage(BFirmwareDownloadResultMessage.makeFailed("Device is not ready to receive first fw file!"));
      return result;
    }
    // Peripheral files are written in name order.
    File[] listOfFiles = this.getListOfFirmwareFiles();
    // step 2 - write all the files to unitary device, and check status for each file.
    Optional<Integer> fwDwlStatus = Optional.empty();
    // The key is the status read after the last file was written. A null value means that file was
    // accepted and the final status is still checked below. A non-null value is the failure result
    // to return as is.
    Map<Optional<Integer>, BFirmwareDownloadResult> result = this.writeAllPeripheralFirmwareFilesToUnitaryDevice(listOfFiles, fwDwlStatus);
    // The map holds the entry of the last file written; with no file it is empty and the status
    // stays unread.
    if (!result.isEmpty()) {
      fwDwlStatus = result.keySet().iterator().next();
    }
    if(null!=result.get(fwDwlStatus)) {
      return result.get(fwDwlStatus);
    }
    return this.checkAndReturnPeripheralFirmwareDownloadStatus(fwDwlStatus);
  }


  /**
   * @param fwDwlStatus the last reported download status
   * @return the download result
   */
  private BFirmwareDownloadResult checkAndReturnPeripheralFirmwareDownloadStatus(Optional<Integer> fwDwlStatus) {
    if(fwDwlStatus.isPresent()) {
      int statusCode = fwDwlStatus.get();
      LOG.fine(() -> "Last firmware download status status code " + statusCode);
      List<BFirmwareDownloadResultMessage> smartSensorFwDownloadStatusMessages = readSmartSensorFwDownloadStatus();
      // An empty list makes anyMatch false, so a parse that yields no statuses is reported as
      // success.
      boolean anyFailed = smartSensorFwDownloadStatusMessages.stream().anyMatch(resultMessage -> resultMessage.getStatusCode().getOrdinal() != 0);
      // statuses of exactly 0 and 255 together still count as success, any other mix fails
      if(anyFailed) {
        anyFailed = checkFileDownloadStatus(smartSensorFwDownloadStatusMessages, anyFailed);
      }
      BFirmwareDownloadResult localResult;
      if ( anyFailed ) {
        this.getDevice().setPeripheralFirmwareDownloadStatus(BPeripheralFirmwareDownloadStatusEnum.failed);
        localResult = BFirmwareDownloadResult.makeFailed();
      }else {
        this.getDevice().setPeripheralFirmwareDownloadStatus(BPeripheralFirmwareDownloadStatusEnum.success);
        localResult = BFirmwareDownloadResult.makeSuccess();
      }
      localResult.addMessages(smartSensorFwDownloadStatusMessages);
      return localResult;
    }
    BFirmwareDownloadResult localResult = BFirmwareDownloadResult.makeFailed();
    localResult.addMessage(BFirmwareDownloadResultMessage.makeFailed(BIrmBacnetDevice.lex.getText("BIrmBacnetDevice.FIRMWARE_FAILED_CAN_NOT_READ_DOWNLOAD_STATUS",
              new Object[] {getDevice().getDisplayName(null)})));
    return localResult;
  }


  /**
   * @param smartSensorFwDownloadStatusMessages the reported smart sensor statuses
   * @param anyFailed the current failure flag
   * @return whether the download failed
   */
  private boolean checkFileDownloadStatus(List<BFirmwareDownloadResultMessage> smartSensorFwDownloadStatusMessages,
      boolean anyFailed) {
    Set<Integer> statusCodes = smartSensorFwDownloadStatusMessages.stream().map(resultMessage -> resultMessage.getStatusCode().getOrdinal()).collect(Collectors.toSet());
    // Only reached when some ordinal is non-zero. For example, ordinals [0, 255, 0] give the set
    // {0, 255} and count as success. [255, 255] gives {255} and fails. [0, 4] or [0, 4, 255] fail.
    // A single value other than 255 keeps the incoming flag, which is always true here.
    if(statusCodes.size() == 2) {
      if(statusCodes.contains(0) && statusCodes.contains(255)) {
        anyFailed = false;
      }
    }else if(statusCodes.size() == 1) {
      if(statusCodes.contains(255))
        anyFailed = true;
    }else {
      anyFailed = true;
    }
    return anyFailed;
  }


  /**
   * @param listOfFiles the firmware files to write
   * @param fwDwlStatus the status used when a file cannot be read
   * @return the last read status mapped to a failure result, or to null on success
   */
  private Map<Optional<Integer>, BFirmwareDownloadResult> writeAllPeripheralFirmwareFilesToUnitaryDevice(File[] listOfFiles, Optional<Integer> fwDwlStatus){
    Map<Optional<Integer>, BFirmwareDownloadResult> firmwareResult = new HashMap<>();
    // Write all firmware files to device
    for (File file : listOfFiles) {
      firmwareResult.clear();
      LOG.fine("Downloading peripheral file "+file.getName());
      try {
        byte[] binaries = getBinaryContentOfFile(file);
        BString fwWriteStatusString = writeFirmwareToDevice(binaries);
        LOG.fine(fwWriteStatusString.getString());
        if (!fwWriteStatusString.getString().equals(BString.make("SUCCESS").getString())) {
          this.getDevice().setPeripheralFirmwareDownloadStatus(BPeripheralFirmwareDownloadStatusEnum.failed);
          BFirmwareDownloadResult result = BFirmwareDownloadResult.makeFailed();
          result.addMessage(BFirmwareDownloadResultMessage.makeFailed(fwWriteStatusString));
          firmwareResult.put(fwDwlStatus, result);
          return firmwareResult;
        }

        // read status of unitary device ....
        Optional<Integer> dwlStatus = retriveFirmwareDownloadStatus(READ_PERIODICALLY);
        // stop if the device is not ready for the next file
        if (!isReadyToReceiveNextFile(dwlStatus)) {
          this.getDevice().setPeripheralFirmwareDownloadStatus(BPeripheralFirmwareDownloadStatusEnum.failed);
          BFirmwareDownloadResult result = BFirmwareDownloadResult.makeFailed();
          result.addMessage(BFirmwareDownloadResultMessage.makeFailed(
                BIrmBacnetDevice.lex.getText("BIrmBacnetDevice.DEVICE_POWERCYLCE_DURING_FW_DOWNLOAD",
                     new Object[] {getDevice().getConfig().getDeviceObject().getObjectId().getInstanceNumber(), getDevice().getName()})));
          firmwareResult.put(dwlStatus, result);
          return firmwareResult;
        }
        // no exception , continue for next file
        LOG.fine(BIrmBacnetDevice.lex.get("BIrmBacnetDevice.DEVICE_READY_TO_RECEIVE_NEXT_FILE"));
        firmwareResult.put(dwlStatus, null);
      } catch (IOException e) {
        this.getDevice().setPeripheralFirmwareDownloadStatus(BPeripheralFirmwareDownloadStatusEnum.failed);
        BFirmwareDownloadResult result = BFirmwareDownloadResult.makeFailed();
        result.addMessage(BFirmwareDownloadResultMessage.makeFailed(getDevice().makeAndShowExceptionMsg(e)));
        firmwareResult.put(fwDwlStatus, result);
        return firmwareResult;
      }
    }
    return firmwareResult;
  }


  /**
   * @param isWaitRequired whether to wait for a notification before reading
   * @return the download status, empty if it could not be read
   */
  private Optional<Integer> retriveFirmwareDownloadStatus(boolean isWaitRequired){
    Optional<Integer> status = Optional.empty();
    int retryAttempt = 0;
    try {
      do {
        Map<Optional<Integer>, Boolean> readStatus = this.readPeripheralFirmwareDownloadStatusFromUnitaryDevice(isWaitRequired);
        status = readStatus.keySet().iterator().next();
        // check if the read is successfull
        if(!status.isPresent()) {
          // status not reported, count the failed attempt
          retryAttempt++;
        }else {
          retryAttempt = 0;
        }
        // The returned flag keeps the loop going while the device reports BUSY (2) or no status
        // could be read. The loop ends on any other status, or after 5 empty reads in a row. A
        // present status resets that count, so a device that keeps reporting BUSY is polled with
        // no upper limit, each pass waiting up to the configured time.
        isWaitRequired = readStatus.get(status);
      }while(isWaitRequired && retryAttempt < 5);

    } catch (InterruptedException e1) {
      LOG.log(Level.FINE, "Waiting thread Interrupted!", e1);
      Thread.currentThread().interrupt();
    }
    return status;
  }


  /**
   * @param isWaitRequired whether to wait for a notification before reading
   * @return the read status mapped to whether another read is needed
   */
  private Map<Optional<Integer>, Boolean> readPeripheralFirmwareDownloadStatusFromUnitaryDevice(boolean isWaitRequired) throws InterruptedException {
    Optional<Integer> status= Optional.empty();
    boolean readFromNotification = false;
    if (isWaitRequired) {

      LOG.finer(()->BIrmBacnetDevice.lex.getText("BIrmBacnetDevice.SLEEP_2_AND_HALF_MINUTES", new Object[] {getDevice().getIrmConfig().getFwDownloadWaitTime()}));
      synchronized(BIrmBacnetDevice.lockObjForPeripheralFwStatusNotification) {
        boolean wait = true;
        while(wait) {
          long startTime = System.nanoTime();
          // wait releases the shared lock until another thread notifies on it or the timeout
          // passes, and reacquires the lock before returning.
          BIrmBacnetDevice.lockObjForPeripheralFwStatusNotification.wait(this.getPeripheralDownloadWaitTime());
          //after awoken by line notifier logic, this pause will get in the release state and will be rejoined after lock granted.
          long currentTime = System.nanoTime();
          if(this.isPeripheralFirmwareDownloadWaitTimeExpired(startTime, currentTime)){
            wait = false;
          }else {
            // When the elapsed-time check does not report expiry, the status comes from the
            // device's stored peripheral download info rather than from a BACnet read. If that
            // info is null, the status stays empty.
            status = this.checkPeripheralFwDownloadStatusNotification();
            wait = false;
            readFromNotification = true;
          }
        }
      }
      LOG.finer(()->BIrmBacnetDevice.lex.getText("BIrmBacnetDevice.WOKE_UP_AFTER_2_AND_HALF_MINUTES", new Object[] {getDevice().getIrmConfig().getFwDownloadWaitTime()}));
    }
    if(!readFromNotification) {
      // The file object property is read only when no status was taken from a notification.
      status = this.readPeripheralFwDownloadStatusFromProperty();
    }
    if(!status.isPresent()) {
      // An unreadable status asks for another read, with a wait first.
      isWaitRequired = READ_PERIODICALLY;
    }else {
      int statusCode = status.get();
      isWaitRequired = (statusCode == PERIPHERAL_FW_DOWNLOAD_BUSY);
      if (isWaitRequired) {
        LOG.finer(()->BIrmBacnetDevice.lex.getText("BIrmBacnetDevice.DEVICE_IS_BUSY_WILL_WAIT", new Object[] {statusCode}));
      }else {
        LOG.fine(()-> MessageFormat.format("Peripheral firmware download status was reported {0}",statusCode));
      }
    }
    Map<Optional<Integer>, Boolean> readStatus = new HashMap<>();
    readStatus.put(status, isWaitRequired);
    return readStatus;
  }


  /**
   * Gets the list of firmware binaries.
   * 
   * @return the binary of firmware file
   * @throws IOException the I/O exception
   */
  public byte[] getBinaries() throws IOException {
    byte[] binaries;
    File[] listOfFiles = this.getListOfFirmwareFiles();
    if (listOfFiles != null && listOfFiles.length >= 1) {
      // Only the first file by name is read, so the unitary and BLE paths send a single image.
      binaries = Files.readAllBytes(listOfFiles[0].toPath());
    } else {
      LOG.warning(BIrmBacnetDevice.lex.getText(FIRMWARE_NOT_PRESENT));
      binaries = new byte[0];
    }
    return binaries;
  }

  /**
   * Gets the list of firmware files as file objects.
   * 
   * @return the list of firmware files.
   */
  private File[] getListOfFirmwareFiles() {
    String folderName = "";
    // BLE is checked before peripheral, in the same order as elsewhere in this class, so a device
    // with both in progress is handled as BLE. The path is, for example, <station home>/Peripheral
    // Firmware/latest.
    if (this.isNordicBLEFWDownload()) {
      folderName = "BLE Firmware";
    } else if(this.isPeripheralFWDownload()) {
      folderName = "Peripheral Firmware";
    } else {
      folderName = "firmware";
    }
    Path stationDir = Sys.getStationHome().toPath();
    Path firmwarePath = stationDir.resolve(folderName);
    firmwarePath = firmwarePath.resolve("latest");

    // listFiles returns null when the folder is missing or cannot be read. Only names ending in
    // ".bin" are kept.
    File[] listOfFiles = firmwarePath.toFile().listFiles(f -> f.getName().endsWith(".bin"));
    // the firmware folder may not exist
    if (listOfFiles == null) {
      return new File[0];
    }

    List<File> listOfFile = Arrays.asList(listOfFiles);

    int hardwareVersionForDevice = FirmwareDownloadHelper.getHardwareVersionForDevice(getDevice());

    String deviceModel = FirmwareDownloadHelper.getDeviceModelName(getDevice());
    String deviceModelType = FirmwareDownloadHelper.getDeviceModelType(deviceModel, hardwareVersionForDevice);

    String fwFolderName = folderName;
    // The BLE and peripheral folders keep every .bin file. The plain firmware folder keeps only
    // names containing the model type for this device's model and hardware version, and keeps none
    // when that type is null. Sorting by name fixes the order files are written in and which file
    // counts as first.
    List<File> firmwareFiles = listOfFile.stream().filter(file ->
    ( Objects.equals(fwFolderName,"BLE Firmware") ||
        ( null!=deviceModelType && file.getName().contains(deviceModelType) ) ||
        fwFolderName.contains("Peripheral Firmware"))).sorted(Comparator.comparing(File::getName)).collect(Collectors.toList());
    return firmwareFiles.toArray( new File[0]);
  }

  private byte[] getBinaryContentOfFile(File file) throws IOException {
    byte[] binaries;
    if (null==file) {
      LOG.warning(BIrmBacnetDevice.lex.getText(FIRMWARE_NOT_PRESENT));
      binaries = new byte[0];
    } else {
      binaries = Files.readAllBytes(file.toPath());
    }
    return binaries;
  }


  /**
   * @param peripheralDownloadStatusOptional the reported download status
   * @return true, if the device can receive the next file
   */
  private boolean isReadyToReceiveNextFile(Optional<Integer> peripheralDownloadStatusOptional) {
    if(peripheralDownloadStatusOptional.isPresent()) {
      final int peripheralDownloadStatus = peripheralDownloadStatusOptional.get();
      LOG.fine(()->BIrmBacnetDevice.lex.getText("BIrmBacnetDevice.RECEIVED_FW_STATUS", new Object[] { 
          getDevice().getDisplayName(Context.NULL),
          peripheralDownloadStatus }));

      // After a file has been written, FREE (0) is taken as the device having power-cycled, so the
      // download stops. VALIDATION_FAILED (1) is only logged and the next file is still sent.
      // FREE_BUT_NOT_REPORTED (3) also lets the next file go. BUSY, any other value, or no status
      // stops the download.
      if (peripheralDownloadStatus == PERIPHERAL_FW_DOWNLOAD_FREE) {
        LOG.warning(BIrmBacnetDevice.lex.getText("BIrmBacnetDevice.DEVICE_POWERCYLCE_DURING_FW_DOWNLOAD",
            new Object[] {getDevice().getConfig().getDeviceObject().getObjectId().getInstanceNumber(), getDevice().getName()}));
        return false;
      } else if (peripheralDownloadStatus == PERIPHERAL_FW_DOWNLOAD_VALIDATION_FAILED) {
        LOG.warning(BIrmBacnetDevice.lex.get("BIrmBacnetDevice.DEVICE_REPORTED_VALIDATION_ERROR"));
        return true;
      } else if (peripheralDownloadStatus == PERIPHERAL_FW_DOWNLOAD_BUSY) {
        LOG.warning(BIrmBacnetDevice.lex.get("BIrmBacnetDevice.DEVICE_IS_BUSY"));
        return false;
      } else if (peripheralDownloadStatus == PERIPHERAL_FW_DOWNLOAD_FREE_BUT_NOT_REPORTED) {
        LOG.warning(BIrmBacnetDevice.lex.get("BIrmBacnetDevice.DEVICE_IS_READY_BUT_NOT_REPORTED"));
        return true;
      }
    }
    return false;
  }


  /**
   * @param peripheralDownloadStatusOptional the reported download status
   * @return true, if the device can receive the first file
   */
  private boolean isReadyToReceiveInitialFile(Optional<Integer> peripheralDownloadStatusOptional) {
    if(peripheralDownloadStatusOptional.isPresent()) {
      final int peripheralDownloadStatus = peripheralDownloadStatusOptional.get();
      LOG.fine(()->BIrmBacnetDevice.lex.getText("BIrmBacnetDevice.RECEIVED_FW_STATUS", new Object[] { 
          getDevice().getDisplayName(Context.NULL),
          peripheralDownloadStatus }));

      // Before the first file, only FREE (0) is accepted. Statuses 1, 2 and 3, any other value, or
      // no status at all refuse to start.
      if (peripheralDownloadStatus == 0) {
        return true;
      } else if (peripheralDownloadStatus == 1) {
        LOG.warning(BIrmBacnetDevice.lex.get("BIrmBacnetDevice.DEVICE_REPORTED_VALIDATION_ERROR"));
        return false;
      } else if (peripheralDownloadStatus == 2) {
        LOG.warning(BIrmBacnetDevice.lex.get("BIrmBacnetDevice.DEVICE_IS_BUSY"));
        return false;
      } else if (peripheralDownloadStatus == 3) {
        LOG.warning(BIrmBacnetDevice.lex.get("BIrmBacnetDevice.DEVICE_IS_READY_BUT_NOT_REPORTED"));
        return  false;
      }
    }
    return false;
  }




  /**
   * Firmware file download.
   * 
   * @return the download result
   */
  public BFirmwareDownloadResult performUnitaryFirmwareFileDownload() {
    BFirmwareDownloadResult result =null;
    byte[] binaries;
    boolean isBleFirmwareDownload = this.isNordicBLEFWDownload();
    try {
      binaries = this.getBinaries();

      // No matching file gives an empty array, which is reported as a failure before anything is
      // written.
      if (0 >= binaries.length) {
        String msg = BIrmBacnetDevice.lex.getText("BIrmBacnetDevice.FIRMWARE_FILE_UPLOAD_ERROR_MSG");
        if (isBleFirmwareDownload)
          getDevice().setBluetoothFirmwareDownloadStatus(BBLEFirmwareDownloadStatusEnum.failed);
        else
          getDevice().setFirmwareDownloadStatus(msg);
        result = BFirmwareDownloadResult.makeFailed();
        result.addMessage(BFirmwareDownloadResultMessage.makeFailed(msg));
        return result;
      }
    } catch (IOException e) {
      result = BFirmwareDownloadResult.makeFailed();
      result.addMessage(BFirmwareDownloadResultMessage.makeFailed(getDevice().makeAndShowExceptionMsg(e)));
      return result;
    }
    BString fwDownloadStatus = this.writeFirmwareToDevice(binaries);
    // The returned text is either "SUCCESS" or an error message, which becomes the failure
    // message.
    if (!fwDownloadStatus.getString().equals(BString.make("SUCCESS").getString())) {
      if (isBleFirmwareDownload)
        getDevice().setBluetoothFirmwareDownloadStatus(BBLEFirmwareDownloadStatusEnum.failed);
      else
        getDevice().setFirmwareDownloadStatus(fwDownloadStatus.getString());
      result = BFirmwareDownloadResult.makeFailed();
      result.addMessage(BFirmwareDownloadResultMessage.makeFailed(fwDownloadStatus));
      return result;
    }
    if (isBleFirmwareDownload)
      getDevice().setBluetoothFirmwareDownloadStatus(BBLEFirmwareDownloadStatusEnum.success);
    else
      getDevice().setFirmwareDownloadStatus(BIrmBacnetDevice.lex.getText("BIrmBacnetDevice.FIRMWARE_FILE_DOWNLOAD_SUCCESS"));
    return BFirmwareDownloadResult.makeSuccess();
  }



  /**
   * @return the wait time in milliseconds
   */
  private int getPeripheralDownloadWaitTime() {
    // The configured value is in seconds. For example, 150 gives 150000 ms.
    return getDevice().getIrmConfig().getFwDownloadWaitTime()*1000;
  }


  /**
   * @param startTime the start time
   * @param currentTime the current time
   * @return true, if the wait time has expired
   */
  private boolean isPeripheralFirmwareDownloadWaitTimeExpired(long startTime, long currentTime){
    return TimeUnit.NANOSECONDS.toMillis(currentTime - startTime) >= this.getPeripheralDownloadWaitTime();
  }


  /**
   * @return the status from the last notification, empty if none was received
   */
  private Optional<Integer> checkPeripheralFwDownloadStatusNotification() {
    IrmPeripheralFirmwareDownloadInfo firmwareDownloadInfo = this.getDevice().getPeripheralDownloadInfo();
    if(null!=firmwareDownloadInfo) {
      return Optional.of(firmwareDownloadInfo.getFwDownloadStatus());
    }
    return Optional.empty();
  }

  /**
   * @return the status read from the file object, empty if the read failed
   */
  private Optional<Integer> readPeripheralFwDownloadStatusFromProperty() {
    try {
      // ASN tag 2 is BACnet Unsigned. Any failure in the read or the cast gives an empty status,
      // which the caller counts as a failed attempt.
      BBacnetUnsigned value = (BBacnetUnsigned)readPropPropertyOnFileObject(PERIPHERAL_FW_DOWNLOAD_STATUS_PROPERTY, 2, BBacnetUnsigned.DEFAULT);
      return Optional.of(value.getInt());
    }catch (Exception e) {
      LOG.finer(()->" error read peripheral firmware download status " + e);
    }
    return Optional.empty();
  }


  /**
   * @return the parsed smart sensor download statuses
   */
  private List<BFirmwareDownloadResultMessage> readSmartSensorFwDownloadStatus() {
    String fwStatus = readSmartSensorFwDownloadStatusString();
    LOG.finer(()-> BIrmBacnetDevice.lex.getText("BIrmBacnetDevice.CONTROLLER_REPORTED_FW_DW_DEV_STATUS", new Object[] {fwStatus}));
    return SmartSensorFwDownloadStatusParser.parse(fwStatus);
  }


  /**
   * @return the raw status string, empty if the read failed
   */
  private String readSmartSensorFwDownloadStatusString() {
    String status = "";
    try {
      // ASN tag 7 is BACnet CharacterString. On any failure the empty string is passed to the
      // parser.
      BString rawStatus = (BString)readPropPropertyOnFileObject(FW_DOWNLOAD_SMART_SENSOR_STATUS_PROPERTY, 7, BString.DEFAULT);
      status = rawStatus.getString();
    }catch (Exception e) {
      LOG.log(Level.FINE, "Could not read Firmware Downloadstatus of smart sensor devices ", e);
    }
    return status;
  }


  /**
   * @param propertyId the property id
   * @param asnType the asn type
   * @param obj the obj
   * @return the decoded value
   * @throws BacnetException the bacnet exception
   */
  private BValue readPropPropertyOnFileObject(int propertyId, int asnType, BValue obj)
      throws BacnetException {
    return readProperty(getDevice().getAddress(), getDevice().getBacnetFileObjectIdentifier(), propertyId, asnType, obj);
  }


  /**
   * Read property.
   * 
   * @param address the address
   * @param objectId the object id
   * @param propertyId the property id
   * @param asnType the asn type
   * @param obj the obj
   * @return the b value
   * @throws BacnetException the bacnet exception
   */
  private BValue readProperty(BBacnetAddress address, BBacnetObjectIdentifier objectId, int propertyId, int asnType, BValue obj)
      throws BacnetException {
    byte[] encodedValue = getDevice().getClient().readProperty(address, objectId, propertyId);
    return AsnUtil.fromAsn(asnType, encodedValue, obj);
  }

  /**
   * Is nordic BLE FW download.
   * 
   * @return true, if is nordic BLE FW download
   */
  public boolean isNordicBLEFWDownload() {

    // The download mode comes from the device's status enums. If neither the BLE nor the
    // peripheral status is inProgress, the main firmware path is used.
    return getDevice().getBluetoothFirmwareDownloadStatus().equals(BBLEFirmwareDownloadStatusEnum.inProgress);
  }


  public boolean isPeripheralFWDownload() {
    return getDevice().getPeripheralFirmwareDownloadStatus().equals(BPeripheralFirmwareDownloadStatusEnum.inProgress);
  }


  /**
   * Write firmware to device.
   * 
   * @param binaries the binaries
   * @return the b string
   */
  public BString writeFirmwareToDevice(byte[] binaries) {
    int retries = 0;
    boolean done = false;
    while (!done) {
      try {
        BIrmBacnetDevice.printBytes("Before Download to Controller", new ByteBuffer(binaries));
        BBacnetObjectIdentifier bacFileObj = getDevice().getBacnetFileObjectIdentifier();
        // Reset the file size to 0 before the file is written
        getDevice().writeProperty(bacFileObj, 42, AsnUtil.toAsnUnsigned(BBacnetUnsigned.make(0L)));
        this.writeFirmwareFile(bacFileObj, binaries);
        // reinitialise unless this is a Nordic or peripheral Firmware Download
        if (isNordicBLEFWDownload()) {
          done = true;
          // After a BLE image is written, the stored BLE firmware version is reset to the default
          // tag.
          getDevice().setBleFirmwareVersion(BBLEStatusEnum.DEFAULT.getTag());
        } else if(isPeripheralFWDownload()){
          done = true;
        }else {
          // Only the main controller image triggers a cold start. Afterwards the device object is
          // marked not updated, the version parsed from the file name is stored, and the upload
          // retry count is set to RETRY_COUNT.
          getDevice().getClient().reinitializeDevice(getDevice().getAddress(), BBacnetReinitializedDeviceState.coldStart, "",
              getDevice().getCharacterSet());
          getDevice().setDeviceObjectUpdated(false);
          getDevice().setLastUploadedFwVersion(this.getLatestFirmwareVersionUploaded());
          getDevice().setUploadDevObjectRetryCount(new AtomicInteger(RETRY_COUNT));
          done = true;
        }
      } catch (AbortException e) {
        Exception exception = e;
        // Abort reason 1 is the BACnet buffer-overflow reason. Only this reason is retried, after
        // reactivating the device and with no delay. Any other abort reason fails at once.
        if (1 == e.getAbortReason()) {
          // Try again
          if (++retries < MAX_RETRIES_FOR_FW_DOWNLOAD) {
            if (LOG.isLoggable(Level.INFO)) {
              LOG.info(MessageFormat.format("{0} {1}.doDownloadFirmware buffer overflow", 
                  getDevice().getDisplayName(null), "BIrmBacnetDevice"));
            }
            try {
              getDevice().reactivateBacnetDevice();
            } catch (Exception exc) {
              // A failed reactivation ends the download and returns its error text in place of
              // "SUCCESS".
              return getDevice().makeAndShowExceptionMsg(exc);
            }
            if (LOG.isLoggable(Level.INFO)) {
              LOG.info(MessageFormat.format("{0} {1}.doDownloadFirmware retry[{2}]", 
                  getDevice().getDisplayName(null), "BIrmBacnetDevice", retries));
            }
            continue;
          }
          // else failed .
          if (LOG.isLoggable(Level.WARNING)) {
            LOG.log(Level.WARNING, e.getMessage(), e);
          }
          exception = new IrmProgramException(NanoError.BACNET_SEGMENT_BUFFER_OVERFLOW);
        } 
        return getDevice().makeAndShowExceptionMsg(exception);
      } catch (BacnetException e) {
        // Other BACnet errors wait 30 seconds and reactivate the device before retrying. If the
        // sleep is interrupted, the interrupt flag is restored and the retry goes ahead without
        // the full wait.
        if (++retries < MAX_RETRIES_FOR_FW_DOWNLOAD) {
          LOG.info(MessageFormat.format("Firmware download failed for the device {0}, waiting for 30 seconds before retry", getDevice().getDisplayName(null)));
          try {
            Thread.sleep(THIRTY_THOUSAND);
          } catch (InterruptedException e1) {
            LOG.log(Level.FINE, "Waitng thread Interrupted!", e);
            Thread.currentThread().interrupt();          
          }
          try {
            getDevice().reactivateBacnetDevice();
          } catch (Exception exc) {
            return getDevice().makeAndShowExceptionMsg(exc);
          }
          LOG.info(MessageFormat.format("Retrying firmware download for the device {0}, retry count: {1}", getDevice().getDisplayName(null), retries));
          continue;
        }
        if (LOG.isLoggable(Level.WARNING)) {
          LOG.log(Level.WARNING, e.getMessage(), e);
        }
        //  failed.        
        return getDevice().makeAndShowExceptionMsg(e);
      }
    } // While(!done)
    // Callers detect success by comparing with this text. Any other returned string is an error
    // message.
    return BString.make("SUCCESS");
  }

  /**
   * Write firmware file.
   * 
   * @param bacFileObj the bac file obj
   * @param binaries the binaries
   * @throws BacnetException the bacnet exception
   */
  public void writeFirmwareFile(BBacnetObjectIdentifier bacFileObj, byte[] binaries) throws BacnetException {
    BBacnetFile.writeFile(getDevice(), bacFileObj, binaries);
  }

  /**
   * Gets the latest firmware file name.
   * 
   * @return the firmware file name, empty if no file is present
   */
  private String getLatestFirmwareFileName() {
    File[] listOfFiles = this.getListOfFirmwareFiles();
    if (listOfFiles != null && listOfFiles.length >= 1) {
      return listOfFiles[0].getName();
    } else {
      LOG.warning(BIrmBacnetDevice.lex.getText(FIRMWARE_NOT_PRESENT));
    }
    return "";
  }

  private String getLatestFirmwareVersionUploaded() {
    String firmwareFileName = this.getLatestFirmwareFileName();
    String returnVal = "";
    if (!firmwareFileName.isEmpty() && firmwareFileName.contains("_V")) {
      // Takes the text between the last "_V" and ".bin". For example, "Model_V2.1.5.bin" gives
      // "2.1.5". Names without "_V" give "".
      String fwVersionString = firmwareFileName.substring(firmwareFileName.lastIndexOf("_V") + "_V".length(),
          firmwareFileName.indexOf(".bin"));
      returnVal = fwVersionString;
    }
    return returnVal;
  }



}
