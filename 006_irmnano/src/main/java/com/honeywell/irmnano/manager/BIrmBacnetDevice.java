package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.applicationfile.IrmApplicationFileDownloadInfo;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.commiss.BIrmConfig;
import com.honeywell.irmnano.commiss.BDiscoveryDeviceEx;
import com.honeywell.irmnano.commiss.IrmPeripheralFirmwareDownloadInfo;
import com.honeywell.irmnano.modelfeature.BModelFeaturesEnum;
import com.honeywell.irmnano.network.BINanoProtocolService;
import com.honeywell.irmnano.network.NanoBacnetProtocolService;
import com.honeywell.irmnano.protocol.ip.BIPSettings;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.protocol.NanoCmdGetIPConfiguration;
import com.honeywell.irmnano.protocol.ip.BEthernetConfiguration;
import com.honeywell.irmnano.protocol.ip.BIPConfiguration;
import com.honeywell.irmnano.protocol.ip.BIPDeviceDataComponent;
import com.honeywell.irmnano.protocol.ip.BIPV4PortSettings;
import com.honeywell.irmnano.protocol.ip.BNetworkTimeServerConfiguration;
import com.honeywell.irmnano.protocol.ip.BWIFIConfiguration;
import com.honeywell.irmnano.protocol.ip.BWriteIPSettingsJob;
import com.honeywell.irmnano.protocol.ip.enums.BDownloadedStatusEnum;
import com.honeywell.irmnano.protocol.ip.enums.BIPAddressTypeEnum;
import com.honeywell.irmnano.protocol.ip.enums.BIPInterfaceTypeEnum;
import com.tridium.bacnet.asn.AsnUtil;
import javax.baja.job.BJobState;
import javax.baja.job.JobLogItem;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import com.honeywell.irmnano.util.DeviceModelEnum;
import com.honeywell.irmnano.util.FirmwareDownloadHelper;
import com.honeywell.irmnano.util.FirmwareFileDownloadHandler;
import com.tridium.bacnet.stack.BacnetComm;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.enums.BBacnetSegmentation;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.control.BControlPoint;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * The station's proxy of an IRM controller on the BACnet network. It holds the controller's program
 * and names the job that is running on the controller.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "irmProgram", type = "BIrmProgram", defaultValue = "new BIrmProgram()", flags = 0),
    @NiagaraProperty(name = "currentJobRunning", type = "baja:String", defaultValue = "", flags = 3)
  }
)
public class BIrmBacnetDevice extends BBacnetDevice
{
  public static final Property irmProgram = newProperty(0, new BIrmProgram(), null);
  public BIrmProgram getIrmProgram() { return (BIrmProgram)get(irmProgram); }

  /** -- The operation (a NanoJobContext.Operation name) running on the controller; empty when none. */
  public static final Property currentJobRunning = newProperty(3, "", null);
  public String getCurrentJobRunning() { return getString(currentJobRunning); }

  //region Commissioning
  /** -- The serial number the controller reported. */
  public static final Property serialNo = newProperty(0, "", null);
  public String getSerialNo() { return getString(serialNo); }
  public void setSerialNo(String v) { setString(serialNo, v, null); }

  /** -- The controller's model, a tag of DeviceModelEnum. */
  public static final Property deviceModelName = newProperty(0, BDynamicEnum.make(0, BEnumRange.make(modelNames())), null);
  public BEnum getDeviceModelName() { return (BEnum)get(deviceModelName); }

  public static final Property ipSettings = newProperty(0, new BIPSettings(), null);
  public BIPSettings getIpSettings() { return (BIPSettings)get(ipSettings); }

  //region IP and BLE configuration
  /** -- The BLE settings last written to or read from the controller. */
  public static final Property bleStatus = newProperty(Flags.READONLY, false, BFacets.make(BFacets.make("falseText", BString.make("Disabled")), BFacets.make("trueText", BString.make("Enabled"))));
  public static final Property blePasscode = newProperty(Flags.READONLY, "", null);
  public static final Property bleStartDate = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Property bleEndDate = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  /** -- The batch IP write and the BLE configuration of the listed devices; each returns its job's ord. */
  public static final Action irmIpConfig = newAction(0, new BIrmBatchJobConfig(), null);
  public static final Action irmBleConfig = newAction(0, new BIrmBatchJobConfig(), null);
  public BOrd irmIpConfig(BIrmBatchJobConfig config) { return (BOrd)invoke(irmIpConfig, config, null); }
  public BOrd irmBleConfig(BIrmBatchJobConfig config) { return (BOrd)invoke(irmBleConfig, config, null); }
  public BOrd doIrmIpConfig(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }
  public BOrd doIrmBleConfig(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  /** The controller's proprietary properties of the time server and the BLE port (character strings; the dates in millis). */
  public static final int PROP_NETWORK_TIME_SERVER = 1000;
  public static final int PROP_BLE_STATUS = 1001;
  public static final int PROP_BLE_PASSCODE = 1002;
  public static final int PROP_BLE_START_DATE = 1003;
  public static final int PROP_BLE_END_DATE = 1004;

  public void writeControllerProperty(int propertyId, String value) throws BacnetException
  {
    ((BBacnetNetwork)getNetwork()).getBacnetComm().writeProperty(getAddress(), getObjectId(), propertyId, AsnUtil.toAsnCharacterString(value));
  }

  public String readControllerProperty(int propertyId) throws BacnetException
  {
    return AsnUtil.fromAsnCharacterString(((BBacnetNetwork)getNetwork()).getBacnetComm().readProperty(getAddress(), getObjectId(), propertyId));
  }

  /**
   * This device's part of a batch IP write (its row of the batch IP table, by its name, goes into
   * its IP settings, which are then written as one IP settings job writes them) or of a BLE
   * configuration. Throws with the reason when the write fails.
   */
  public void runIpBleOperation(BIrmBatchJobConfig config) throws Exception
  {
    if (NanoJobContext.Operation.make(config.getIrmBatchOperation()) == NanoJobContext.Operation.BLE_CONFIG)
    {
      writeControllerProperty(PROP_BLE_STATUS, String.valueOf(config.getBlePortConfig()));
      writeControllerProperty(PROP_BLE_PASSCODE, config.getBlePortPasscode());
      writeControllerProperty(PROP_BLE_START_DATE, String.valueOf(config.getBlePortStartDate().getMillis()));
      writeControllerProperty(PROP_BLE_END_DATE, String.valueOf(config.getBlePortEndDate().getMillis()));
      setBle(config.getBlePortConfig(), config.getBlePortPasscode(), config.getBlePortStartDate(), config.getBlePortEndDate());
      return;
    }
    BIPDeviceDataComponent row = (BIPDeviceDataComponent)config.getBatchIpConfigViewDevice().get(SlotPath.escape(getDisplayName(null)));
    if (row == null) throw new IrmProgramException(NanoError.INVALID_IP_SETTINGS, getDeviceName());
    BIPConfiguration ip = getIpSettings().getIPConfiguration();
    Context cx = BIPSettings.batchIpContext;
    setEthernet(ip, row.getIpAddressType(), row.getIpAddress(), row.getSubnetMask(), row.getDefaultGateway(), cx);
    if (BIPInterfaceTypeEnum.wifi.equals(ip.getCommunicateOver()))
    {
      ip.getWifi().set(BWIFIConfiguration.ssid, BString.make(row.getWifiSSID()), cx);
      ip.getWifi().set(BWIFIConfiguration.wifiPassword, BPassword.make(row.getWifiPassword()), cx);
      ip.getWifi().set(BWIFIConfiguration.security, row.getWifiSecurity(), cx);
    }
    getIpSettings().getNetworkTimeServer().set(BNetworkTimeServerConfiguration.address, BString.make(row.getNetworkTimeServer()), cx);
    BWriteIPSettingsJob write = new BWriteIPSettingsJob(getIpSettings(), this);
    write.performTask();
    if (write.getJobState() == BJobState.failed)
    {
      JobLogItem[] items = write.log().getItems();
      throw new IrmProgramException(NanoError.IPSETTINGS_WRITE_FAILED, items.length == 0 ? "" : items[items.length - 1].getMessage());
    }
  }

  /**
   * Reads the IP settings (with the WiFi and time server settings) and the BLE settings back from
   * the controller into the station's copy, which is then in sync.
   */
  public void updateIpSettingsAndBleConfigurationInNavTree() throws Exception
  {
    NanoCmdGetIPConfiguration read = (NanoCmdGetIPConfiguration)getActiveProtocolService().runCommandWait(new NanoCmdGetIPConfiguration());
    if (read.getRequestStatus() != 0) throw new IrmProgramException(NanoError.IPSETTINGS_READ_FAILED, getDeviceName());
    Context cx = BIPSettings.readIPSettingsConext;
    BIPConfiguration ip = getIpSettings().getIPConfiguration();
    ip.set(BIPConfiguration.communicateOver, BIPInterfaceTypeEnum.make(read.getIpInterface()), cx);
    setEthernet(ip, BIPAddressTypeEnum.make(read.getIpAddressType()), read.getIpAddress(), read.getSubnetMask(), read.getDefaultGateway(), cx);
    ip.getWifi().updateWIFIConfiguration(read);
    getIpSettings().getNetworkTimeServer().set(BNetworkTimeServerConfiguration.address, BString.make(read.getNetworkTimeServer()), cx);
    ip.validateAndUpdateStatus(null);
    ip.setConfigurationSyncStatus(BDownloadedStatusEnum.configurationInSync);
    getIpSettings().getNetworkTimeServer().setConfigurationSyncStatus(BDownloadedStatusEnum.configurationInSync);
    getIpSettings().getNetworkTimeServer().updateStatus(BStatus.ok, "");
    setBle(Boolean.parseBoolean(readControllerProperty(PROP_BLE_STATUS)), readControllerProperty(PROP_BLE_PASSCODE),
      BAbsTime.make(Long.parseLong(readControllerProperty(PROP_BLE_START_DATE))), BAbsTime.make(Long.parseLong(readControllerProperty(PROP_BLE_END_DATE))));
  }

  private static void setEthernet(BIPConfiguration ip, BIPAddressTypeEnum type, String address, String mask, String gateway, Context cx)
  {
    ip.getEthernet().set(BEthernetConfiguration.ipAddressType, type, cx);
    BIPV4PortSettings v4 = new BIPV4PortSettings();
    v4.setIpAddress(address);
    v4.setSubnetMask(mask);
    v4.setDefaultGateway(gateway);
    ip.getEthernet().set(BEthernetConfiguration.ipv4, v4, cx);
  }

  private void setBle(boolean enabled, String passcode, BAbsTime start, BAbsTime end)
  {
    setBoolean(bleStatus, enabled, null);
    setString(blePasscode, passcode, null);
    set(bleStartDate, start, null);
    set(bleEndDate, end, null);
  }
  //endregion

  public static final Property firmwareDownloadStatus = newProperty(Flags.READONLY, "", null);
  public void setFirmwareDownloadStatus(String v) { setString(firmwareDownloadStatus, v, null); }

  public static final Property bluetoothFirmwareDownloadStatus = newProperty(Flags.READONLY, BBLEFirmwareDownloadStatusEnum.DEFAULT, null);
  public BBLEFirmwareDownloadStatusEnum getBluetoothFirmwareDownloadStatus() { return (BBLEFirmwareDownloadStatusEnum)get(bluetoothFirmwareDownloadStatus); }
  public void setBluetoothFirmwareDownloadStatus(BBLEFirmwareDownloadStatusEnum v) { set(bluetoothFirmwareDownloadStatus, v, null); }

  public static final Property peripheralFirmwareDownloadStatus = newProperty(Flags.READONLY, BPeripheralFirmwareDownloadStatusEnum.DEFAULT, null);
  public BPeripheralFirmwareDownloadStatusEnum getPeripheralFirmwareDownloadStatus() { return (BPeripheralFirmwareDownloadStatusEnum)get(peripheralFirmwareDownloadStatus); }
  public void setPeripheralFirmwareDownloadStatus(BPeripheralFirmwareDownloadStatusEnum v) { set(peripheralFirmwareDownloadStatus, v, null); }

  /** -- The BLE firmware version the controller reported; reset to the BLE status default after a BLE download. */
  public static final Property bleFirmwareVersion = newProperty(Flags.READONLY, "", null);
  public void setBleFirmwareVersion(String v) { setString(bleFirmwareVersion, v, null); }

  /** -- Whether the last full teach to the controller failed. */
  public static final Property isPrevFullTeachFailed = newProperty(Flags.READONLY, false, null);
  public boolean getIsPrevFullTeachFailed() { return getBoolean(isPrevFullTeachFailed); }
  public void setIsPrevFullTeachFailed(boolean v) { setBoolean(isPrevFullTeachFailed, v, null); }

  /** -- The firmware version last written to the controller, until its device object is read again. */
  public static final Property lastUploadedFwVersion = newProperty(Flags.READONLY, "", null);
  public void setLastUploadedFwVersion(String v) { setString(lastUploadedFwVersion, v, null); }

  /** Waited on for a controller's full-teach and peripheral firmware notifications. */
  public static final Object lockObjForFullTeachNotification = new Object();
  public static final Object lockObjForPeripheralFwStatusNotification = new Object();

  private volatile IrmApplicationFileDownloadInfo fileDownloadInfo;
  private volatile IrmPeripheralFirmwareDownloadInfo peripheralDownloadInfo;

  public IrmApplicationFileDownloadInfo getFileDownloadInfo() { return fileDownloadInfo; }
  public void setFileDownloadInfo(IrmApplicationFileDownloadInfo v) { fileDownloadInfo = v; }
  public IrmPeripheralFirmwareDownloadInfo getPeripheralDownloadInfo() { return peripheralDownloadInfo; }
  public void setPeripheralDownloadInfo(IrmPeripheralFirmwareDownloadInfo v) { peripheralDownloadInfo = v; }

  private static String[] modelNames()
  {
    DeviceModelEnum[] models = DeviceModelEnum.values();
    String[] names = new String[models.length];
    for (int i = 0; i < models.length; i++) names[i] = models[i].name();
    return names;
  }

  /** How the batch jobs name this device: its slot path. */
  public String getIdentification() { return getSlotPath().toString(); }

  public String getDeviceName() { return SlotPath.unescape(getName()); }

  /** Offline when the controller does not answer a read of its model name. */
  public boolean isDeviceOffline()
  {
    try
    {
      ((BBacnetNetwork)getNetwork()).getBacnetComm().readProperty(getAddress(), getObjectId(), PROP_MODEL_NAME);
      return false;
    }
    catch (Exception e)
    {
      return true;
    }
  }

  /** The model table (BIrmProgram.isFeatureSupported) lists no notification feature: they count as supported while the device is online; a listed one needs the model to have it. */
  public boolean isFeatureSupportedForOnlineDevice(BModelFeaturesEnum feature)
  {
    return !isDeviceOffline() && (!BIrmProgram.listsFeature(feature)
      || getIrmProgram().isFeatureSupported(DeviceModelEnum.make(getDeviceModelName().getTag()), null, feature));
  }

  /** The largest APDU of the device's protocol: 1476 on BACnet/IP, 480 on MS/TP. */
  public int getMaxApduLengthBasedOnDeviceProtocol()
  {
    return DeviceModelEnum.isIpDevice(getDeviceModelName().getTag()) ? 1476 : 480;
  }

  /** The device accepts the largest APDU of its protocol. */
  public boolean isMaxAPDULengthAcceptedCorrect()
  {
    return getMaxApduLengthAccepted() == getMaxApduLengthBasedOnDeviceProtocol();
  }

  /** Writes the firmware file of the download in progress (main, BLE or peripheral) to the controller. */
  public BFirmwareDownloadResult downloadFirmware()
  {
    FirmwareFileDownloadHandler handler = new FirmwareFileDownloadHandler(this);
    String msg = handler.canFirmwareDownloadProceed();
    if (msg != null)
    {
      BFirmwareDownloadResult result = BFirmwareDownloadResult.makeFailed();
      result.addMessage(BFirmwareDownloadResultMessage.makeFailed(msg));
      return result;
    }
    return handler.isPeripheralFWDownload() ? handler.performPeripheralFwFileDownload() : handler.performUnitaryFirmwareFileDownload();
  }

  /** Ends the BLE or peripheral download in progress, and records that the download was cancelled. */
  public void sendFirmwareDownloadCancelled()
  {
    if (getBluetoothFirmwareDownloadStatus().equals(BBLEFirmwareDownloadStatusEnum.inProgress))
      setBluetoothFirmwareDownloadStatus(BBLEFirmwareDownloadStatusEnum.failed);
    if (getPeripheralFirmwareDownloadStatus().equals(BPeripheralFirmwareDownloadStatusEnum.inProgress))
      setPeripheralFirmwareDownloadStatus(BPeripheralFirmwareDownloadStatusEnum.failed);
    setFirmwareDownloadStatus(lex.getText("BFirmwareDownloadJob.FIRMWARE_DOWNLOAD_CANCELLED"));
  }

  /** Backs the program up in the station's files, as a swap out does (no file names what the two flags choose); a swapped-out program is in its backup already, which stays. */
  public void backupNanoProgram(boolean a, boolean b) throws Exception { if (!getIsSwappedOut()) BIrmSwapOperationJob.backup(this); }

  public BINanoProtocolService getActiveProtocolService() { return new NanoBacnetProtocolService(this); }

  public static final Lexicon lex = Lexicon.make("honIrmConfig");
  private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");
  private static final int FIRMWARE_FILE_INST_NUM = 1;

  public BIrmConfig getIrmConfig() { return BIrmConfig.getInstance((BBacnetNetwork)getNetwork()); }

  /** The comm of the device's network, that the device's requests go through. */
  public BacnetComm getClient() { return ((BBacnetNetwork)getNetwork()).getBacnetComm(); }

  public void writeProperty(BBacnetObjectIdentifier objectId, int propertyId, byte[] value) throws BacnetException
  {
    getClient().writeProperty(getAddress(), objectId, propertyId, value);
  }

  /** The file object that firmware is written to. */
  public BBacnetObjectIdentifier getBacnetFileObjectIdentifier() { return BBacnetObjectIdentifier.make(10, FIRMWARE_FILE_INST_NUM); }

  public boolean isIIrmProgramPresent() { return getIrmProgram() != null; }

  /** 1 when the device's model is not an IRM model, else 2 (no brand is stored apart from the model). */
  public int validateBrandAndModel()
  {
    return DeviceModelEnum.make(SlotPath.unescape(getDeviceModelName().getTag())) == null ? 1 : 2;
  }

  public boolean isCommissionJobRunning() { return !getCurrentJobRunning().isEmpty(); }

  /** The device answers again: a read of its model name goes through. */
  public void reactivateBacnetDevice() throws BacnetException
  {
    getClient().readProperty(getAddress(), getObjectId(), PROP_MODEL_NAME);
  }

  private volatile boolean deviceObjectUpdated = true;
  private volatile AtomicInteger uploadDevObjectRetryCount = new AtomicInteger();

  /** False while the device object is to be read again (after a firmware download restarted the device). */
  public void setDeviceObjectUpdated(boolean v) { deviceObjectUpdated = v; }
  public void setUploadDevObjectRetryCount(AtomicInteger v) { uploadDevObjectRetryCount = v; }

  /** Reads the device object again while it is not updated, at most the retry count's times. */
  public void updateDeviceObjectIfNeeded()
  {
    if (!deviceObjectUpdated && uploadDevObjectRetryCount.getAndDecrement() > 0) leaseDeviceObject(1);
  }

  /** Logs the failure and gives its text. */
  public BString makeAndShowExceptionMsg(Exception e)
  {
    String text = e.getMessage() != null ? e.getMessage() : e.toString();
    LOG.log(Level.WARNING, getDeviceName() + ": " + text, e);
    return BString.make(text);
  }

  /** A buffer whose numbers are written least significant byte first, as the controllers read them. */
  public static ByteBuffer getLittleEndianByteBuffer()
  {
    ByteBuffer b = new ByteBuffer();
    b.setLittleEndian(true);
    return b;
  }

  /** Logs the bytes in hex at FINEST. */
  public static void printBytes(String prefix, ByteBuffer bytes)
  {
    LOG.finest(() -> prefix + " " + ByteArrayUtil.toHexString(bytes.toByteArray()));
  }

  /** The full teach completion notification is taken while the device is online. */
  public boolean isFullTeachNotificationFeatureSupported()
  {
    return isFeatureSupportedForOnlineDevice(BModelFeaturesEnum.fullTeachCompletionNotification);
  }

  /** Sets or clears the disabled status of the device's proxy points. */
  public void enableDisableProxyPoints(boolean enable)
  {
    enableDisableProxyPoints(this, enable);
  }

  private static void enableDisableProxyPoints(BComponent parent, boolean enable)
  {
    for (BComponent c : parent.getChildComponents())
    {
      if (c instanceof BControlPoint)
      {
        BStatusValue out = ((BControlPoint)c).getOutStatusValue();
        int bits = out.getStatus().getBits();
        out.setStatus(BStatus.make(enable ? bits & ~BStatus.DISABLED : bits | BStatus.DISABLED));
      }
      enableDisableProxyPoints(c, enable);
    }
  }

  private static final int PROP_MODEL_NAME = 70;
  //endregion

  //region Batch operations and sync
  /** -- The sync state's display text (NanoSyncState); a text starting with "*" is the running operation's. */
  public static final Property irmSynchStatus = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getIrmSynchStatus() { return getString(irmSynchStatus); }
  public void setIrmSynchStatus(String v) { setString(irmSynchStatus, v, null); }

  /** -- Whether the program is swapped out into the station's files (a program proxy stands in its place). */
  public static final Property isSwappedOut = newProperty(Flags.READONLY, false, null);
  public boolean getIsSwappedOut() { return getBoolean(isSwappedOut); }
  public void setIsSwappedOut(boolean v) { setBoolean(isSwappedOut, v, null); }

  public static final Property masterCrc = newProperty(Flags.READONLY | Flags.HIDDEN, 0L, null);
  public long getMasterCrc() { return getLong(masterCrc); }
  public void setMasterCrc(long v) { setLong(masterCrc, v, null); }

  public static final Property masterCrcIsInit = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);
  public boolean getMasterCrcIsInit() { return getBoolean(masterCrcIsInit); }
  public void setMasterCrcIsInit(boolean v) { setBoolean(masterCrcIsInit, v, null); }

  public static final Property masterCRCMatch = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public void setMasterCRCMatch(boolean v) { setBoolean(masterCRCMatch, v, null); }

  public static final Property controllerEmpty = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public boolean isControllerEmpty() { return getBoolean(controllerEmpty); }
  public void setControllerEmpty(boolean v) { setBoolean(controllerEmpty, v, null); }

  /** -- False when the controller refused the tool's password. */
  public static final Property passwordStatus = newProperty(Flags.READONLY | Flags.TRANSIENT, true, null);
  public void setPasswordStatus(boolean v) { setBoolean(passwordStatus, v, null); }

  /** -- The key of the password the tool sends to the controller (BIrmProgram.makeKey); none by default. */
  public static final Property toolPassword = newProperty(Flags.HIDDEN, BPassword.DEFAULT, null);
  public BPassword getToolPassword() { return (BPassword)get(toolPassword); }
  public void setToolPassword(BPassword v) { set(toolPassword, v, null); }

  public static final Property irmMasterSync = newProperty(0, BMasterSyncEnum.DEFAULT, null);
  public BMasterSyncEnum getIrmMasterSync() { return (BMasterSyncEnum)get(irmMasterSync); }
  public void setIrmMasterSync(BMasterSyncEnum v) { set(irmMasterSync, v, null); }

  /** -- The application the program is; devices of one application type share their program. */
  public static final Property irmApplicationType = newProperty(0, "", null);
  public String getIrmApplicationType() { return getString(irmApplicationType); }
  public void setIrmApplicationType(String v) { setString(irmApplicationType, v, null); }

  public static final Property irmProgramName = newProperty(0, "", null);
  public String getIrmProgramName() { return getString(irmProgramName); }
  public void setIrmProgramName(String v) { setString(irmProgramName, v, null); }

  public static final Property renameBacnetObjects = newProperty(0, new BRenameBacnetObjects(), null);
  public BRenameBacnetObjects getRenameBacnetObjects() { return (BRenameBacnetObjects)get(renameBacnetObjects); }

  public static final Property icon = newProperty(Flags.HIDDEN | Flags.TRANSIENT, BIcon.DEFAULT, null);
  public void setIcon(BIcon v) { set(icon, v, null); }
  @Override
  public BIcon getIcon() { return (BIcon)get(icon); }

  public static final Property segmentationSupported = newProperty(Flags.HIDDEN, BBacnetSegmentation.DEFAULT, null);
  public BBacnetSegmentation getSegmentationSupported() { return (BBacnetSegmentation)get(segmentationSupported); }
  public void setSegmentationSupported(BBacnetSegmentation v, Context cx) { set(segmentationSupported, v, cx); }

  public static final Action irmSyncApplic = newAction(0, new BIrmBatchJobConfig(), null);
  /** Starts the master sync from this device (the source) to the targets; returns the job's ord. */
  public BOrd irmSyncApplic(BIrmBatchJobConfig config) { return (BOrd)invoke(irmSyncApplic, config, null); }
  public BOrd doIrmSyncApplic(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  public static final Action irmLearnApplic = newAction(0, new BIrmBatchJobConfig(), null);
  /** Starts the learn of the programs of the listed controllers; returns the job's ord. */
  public BOrd irmLearnApplic(BIrmBatchJobConfig config) { return (BOrd)invoke(irmLearnApplic, config, null); }
  public BOrd doIrmLearnApplic(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  public static final Action irmTeachApplic = newAction(0, new BIrmBatchJobConfig(), null);
  /** Starts the teach (or full application teach) of the programs of the listed devices; returns the job's ord. */
  public BOrd irmTeachApplic(BIrmBatchJobConfig config) { return (BOrd)invoke(irmTeachApplic, config, null); }
  public BOrd doIrmTeachApplic(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  public static final Action irmClearApplic = newAction(0, new BIrmBatchJobConfig(), null);
  /** Starts the clear of the listed controllers; returns the job's ord. */
  public BOrd irmClearApplic(BIrmBatchJobConfig config) { return (BOrd)invoke(irmClearApplic, config, null); }
  public BOrd doIrmClearApplic(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  public static final Action irmClearProject = newAction(0, new BIrmBatchJobConfig(), null);
  /** Starts the clear of the station programs of the listed devices; returns the job's ord. */
  public BOrd irmClearProject(BIrmBatchJobConfig config) { return (BOrd)invoke(irmClearProject, config, null); }
  public BOrd doIrmClearProject(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  public static final Action irmSetMacConfig = newAction(0, new BIrmBatchJobConfig(), null);
  /** Starts the MAC configuration of the listed controllers; returns the job's ord. */
  public BOrd irmSetMacConfig(BIrmBatchJobConfig config) { return (BOrd)invoke(irmSetMacConfig, config, null); }
  public BOrd doIrmSetMacConfig(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  public static final Action irmSwapIn = newAction(0, new BIrmBatchJobConfig(), null);
  /** Starts the swap in of the listed devices; returns the job's ord. */
  public BOrd irmSwapIn(BIrmBatchJobConfig config) { return (BOrd)invoke(irmSwapIn, config, null); }
  public BOrd doIrmSwapIn(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  public static final Action irmSwapOut = newAction(0, new BIrmBatchJobConfig(), null);
  /** Starts the swap out of the listed devices; returns the job's ord. */
  public BOrd irmSwapOut(BIrmBatchJobConfig config) { return (BOrd)invoke(irmSwapOut, config, null); }
  public BOrd doIrmSwapOut(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  public static final Action irmUpdateAllBacnetObjects = newAction(0, new BIrmBatchJobConfig(), null);
  /** Starts the update of the BACnet objects from the listed controllers; returns the job's ord. */
  public BOrd irmUpdateAllBacnetObjects(BIrmBatchJobConfig config) { return (BOrd)invoke(irmUpdateAllBacnetObjects, config, null); }
  public BOrd doIrmUpdateAllBacnetObjects(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  public static final Action irmCloneApplic = newAction(0, new BIrmBatchJobConfig(), null);
  /** Starts the clone of the application of this device to the listed devices; returns the job's ord. */
  public BOrd irmCloneApplic(BIrmBatchJobConfig config) { return (BOrd)invoke(irmCloneApplic, config, null); }
  public BOrd doIrmCloneApplic(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  public static final Action irmRenameBacnetObjects = newAction(0, new BIrmBatchJobConfig(), null);
  /** Starts the rename of the BACnet objects of the listed devices; returns the job's ord. */
  public BOrd irmRenameBacnetObjects(BIrmBatchJobConfig config) { return (BOrd)invoke(irmRenameBacnetObjects, config, null); }
  public BOrd doIrmRenameBacnetObjects(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  public static final Action exportBalancingObjects = newAction(0, new BIrmBatchJobConfig(), null);
  /** Starts the export of the balancing objects of the listed devices; returns the job's ord. */
  public BOrd exportBalancingObjects(BIrmBatchJobConfig config) { return (BOrd)invoke(exportBalancingObjects, config, null); }
  public BOrd doExportBalancingObjects(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  public static final Action importBalancingObjects = newAction(0, new BIrmBatchJobConfig(), null);
  /** Starts the import of the balancing objects of the listed devices; returns the job's ord. */
  public BOrd importBalancingObjects(BIrmBatchJobConfig config) { return (BOrd)invoke(importBalancingObjects, config, null); }
  public BOrd doImportBalancingObjects(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  public static final Action generateBalancingReport = newAction(0, new BIrmBatchJobConfig(), null);
  /** Starts the balancing report of the listed devices; returns the job's ord. */
  public BOrd generateBalancingReport(BIrmBatchJobConfig config) { return (BOrd)invoke(generateBalancingReport, config, null); }
  public BOrd doGenerateBalancingReport(BIrmBatchJobConfig config) { return new BIrmBatchOperationJob(this, config).submit(null); }

  /** The station's program commands to the controller (a confirmed private transfer of the vendor's program service). */
  public static final int CMD_GET_CHILDREN = 1, CMD_READ = 2, CMD_CLEAR = 4, CMD_SET_PASSWORD = 5, CMD_SET_MAC = 6;
  private static final int VENDOR_ID = 17;
  private static final int SERVICE_PROGRAM = 140;

  /** Sends a program command with the tool's password; returns the answer's data. A refused password is an IrmProgramException. */
  public byte[] sendProgramCommand(int cmd, byte[] data) throws Exception
  {
    byte[] k = getToolPassword().getValue().getBytes(StandardCharsets.UTF_8);
    java.nio.ByteBuffer request = java.nio.ByteBuffer.allocate(3 + k.length + data.length).put((byte)cmd).putShort((short)k.length).put(k).put(data);
    byte[] answer = ((BBacnetNetwork)getNetwork()).getBacnetComm().confirmedPrivateTransfer(getAddress(), VENDOR_ID, SERVICE_PROGRAM, request.array());
    if (answer.length == 0 || answer[0] != 0)
    {
      throw new IrmProgramException(NanoError.COMMUNICATION_REJECT_PROPRIETARY_MAYBE_WRONG_PASSWORD, getDeviceName());
    }
    return Arrays.copyOfRange(answer, 1, answer.length);
  }

  private IrmSyncStateMonitor syncStateMonitor;
  private final NanoJobManager nanoJobManager = new NanoJobManager();

  public synchronized IrmSyncStateMonitor getIrmSyncStateMonitor()
  {
    if (syncStateMonitor == null) syncStateMonitor = new IrmSyncStateMonitor(this);
    return syncStateMonitor;
  }

  public NanoJobManager getNanoJobManager() { return nanoJobManager; }

  /**
   * The program is in step with the controller as the saved master CRC says; the sync monitor's first
   * run comes this long (ms) after the start: the setting irm.sync.startDelay.
   */
  @Override
  public void started() throws Exception
  {
    super.started();
    // The model and family follow the device object, which the manager's learn fills on an add.
    String model = getConfig().getDeviceObject().getModelName();
    if (!model.isEmpty())
    {
      takeModel(model, getConfig().getDeviceObject().getFirmwareRevision());
    }
    if (getMasterCrcIsInit() && !getIsSwappedOut())
    {
      getIrmProgram().nx().setNanoCrc((int)(getMasterCrc() >> 32), (int)getMasterCrc());
    }
    getIrmSyncStateMonitor().triggerRunUpdateSyncState(false, Integer.getInteger("irm.sync.startDelay", 10000));
    // The IRM config takes the id out of its free ids and drops the service pin of the serial.
    BIrmConfig config = findIrmConfig();
    if (config != null)
    {
      config.updateFreeIdListOnDeviceAddedChanged(getObjectId().getInstanceNumber());
      BIrmConfig.removeServicePinDeviceComponentUnderIrmConfig(getSerialNo(), config);
    }
    idSubscriber.subscribe(getConfig().getDeviceObject());
  }

  /** A removed device's id in the IRM config's range is free again. */
  @Override
  public void stopped() throws Exception
  {
    idSubscriber.unsubscribeAll();
    BIrmConfig config = findIrmConfig();
    int id = getObjectId().getInstanceNumber();
    if (config != null && id >= config.getIdRangeMin() && id <= config.getIdRangeMax())
    {
      config.updateFreeIdListOnDeviceDelete(id);
    }
    super.stopped();
  }

  /** An id the device takes after it was added is no longer free. */
  private final Subscriber idSubscriber = new Subscriber()
  {
    @Override
    public void event(BComponentEvent event)
    {
      BIrmConfig config = findIrmConfig();
      if (config != null && event.getSlot() == BBacnetDeviceObject.objectId)
      {
        config.updateFreeIdListOnDeviceAddedChanged(getObjectId().getInstanceNumber());
      }
    }
  };

  /** The IRM config of the device's network; null when it has none (none is made here). */
  private BIrmConfig findIrmConfig()
  {
    BIrmConfig[] configs = getNetwork() == null ? new BIrmConfig[0] : getNetwork().getChildren(BIrmConfig.class);
    return configs.length == 0 ? null : configs[0];
  }

  public boolean isStopped() { return !isRunning(); }

  public boolean canPassForOnlineProcessing()
  {
    return getIsSwappedOut() ? Sys.isStationStarted() && isRunning() && getCurrentJobRunning().isEmpty()
      : getIrmProgram().getControlManager().canPassForOnlineProcessing();
  }

  /** The program was changed since it was last in step with the controller. */
  public boolean isProjectModified() { return !getIsSwappedOut() && getIrmProgram().getControlManager().getChangeCount() > 0; }

  /** The program holds no function block (a swapped-out one counts them in its proxy). */
  public boolean isProjectEmpty()
  {
    if (getIsSwappedOut())
    {
      BNanoProgramProxy[] proxies = getChildren(BNanoProgramProxy.class);
      BValue fbs = proxies.length == 0 ? null : proxies[0].get(SlotPath.escape(AutomaticProperties.NUMBER_OF_FUNCTIONBLOCKS.getText()));
      return fbs == null || ((BInteger)fbs).getInt() == 0;
    }
    return getIrmProgram().getFunctionBlocks().isEmpty();
  }

  /** The device object's application software version: the master CRC in hex. */
  public static final Property applicationSoftwareVersion = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public void updateApplicationSoftwareVersionInDeviceObject()
  {
    setString(applicationSoftwareVersion, Long.toHexString(getMasterCrc()), null);
  }

  public void setCurrentJobRunning(String v) { setString(currentJobRunning, v, null); }
  //endregion

  //region Device manager
  /** -- The product line of the controller's model, as firmware files name it (ROOM, FCU, VAV or SMB). */
  public static final Property irmFamily = newProperty(Flags.READONLY, "", null);
  public String getIrmFamily() { return getString(irmFamily); }

  /** -- When the station's program last changed. */
  public static final Property irmLastChange = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public void setIrmLastChange(BAbsTime v) { set(irmLastChange, v, null); }

  /** -- The MAC settings last sent to the controller. */
  public static final Property autoMac = newProperty(Flags.READONLY, false, null);
  public static final Property maxMaster = newProperty(Flags.READONLY, 127, null);
  public static final Property minMac = newProperty(Flags.READONLY, 0, null);
  public static final Property maxMac = newProperty(Flags.READONLY, 127, null);

  public void setMacSettings(boolean auto, int maxMasterValue, int minMacValue, int maxMacValue)
  {
    setBoolean(autoMac, auto, null);
    setInt(maxMaster, maxMasterValue, null);
    setInt(minMac, minMacValue, null);
    setInt(maxMac, maxMacValue, null);
  }

  /**
   * Reads the controller's model name and firmware revision into the device object, the model and
   * the family; a controller that does not answer leaves them as they are.
   */
  public void leaseDeviceObject(int depth)
  {
    try
    {
      BacnetComm comm = ((BBacnetNetwork)getNetwork()).getBacnetComm();
      takeModel(AsnUtil.fromAsnCharacterString(comm.readProperty(getAddress(), getObjectId(), PROP_MODEL_NAME)),
        AsnUtil.fromAsnCharacterString(comm.readProperty(getAddress(), getObjectId(), PROP_FIRMWARE_REVISION)));
      deviceObjectUpdated = true;
    }
    catch (Exception e)
    {
      LOG.log(Level.FINE, getDeviceName() + ": device object not read", e);
    }
  }

  /** Takes a discovered controller's model, firmware revision and serial number. */
  public void updateDeviceObject(BDiscoveryDeviceEx discovered)
  {
    takeModel(discovered.getModelName(), discovered.getFirmwareRevision());
    if (!discovered.getSerialNo().isEmpty())
    {
      setSerialNo(discovered.getSerialNo());
    }
  }

  private void takeModel(String model, String firmware)
  {
    getConfig().getDeviceObject().setModelName(model);
    getConfig().getDeviceObject().setFirmwareRevision(firmware);
    BEnumRange models = getDeviceModelName().getRange();
    if (models.isTag(model))
    {
      set(deviceModelName, BDynamicEnum.make(models.tagToOrdinal(model), models), null);
    }
    String family = FirmwareDownloadHelper.getDeviceModelType(model, 0);
    setString(irmFamily, family == null ? "" : family, null);
  }

  private static final int PROP_FIRMWARE_REVISION = 44;
  //endregion

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIrmBacnetDevice.class);
}
