package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.applicationfile.IrmApplicationFileDownloadInfo;
import com.honeywell.irmnano.commiss.IrmPeripheralFirmwareDownloadInfo;
import com.honeywell.irmnano.modelfeature.BModelFeaturesEnum;
import com.honeywell.irmnano.network.BINanoProtocolService;
import com.honeywell.irmnano.protocol.ip.BIPSettings;
import com.honeywell.irmnano.util.DeviceModelEnum;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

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

  public static final Property firmwareDownloadStatus = newProperty(Flags.READONLY, "", null);
  public void setFirmwareDownloadStatus(String v) { setString(firmwareDownloadStatus, v, null); }

  public static final Property bluetoothFirmwareDownloadStatus = newProperty(Flags.READONLY, BBLEFirmwareDownloadStatusEnum.DEFAULT, null);
  public void setBluetoothFirmwareDownloadStatus(BBLEFirmwareDownloadStatusEnum v) { set(bluetoothFirmwareDownloadStatus, v, null); }

  public static final Property peripheralFirmwareDownloadStatus = newProperty(Flags.READONLY, BPeripheralFirmwareDownloadStatusEnum.DEFAULT, null);
  public void setPeripheralFirmwareDownloadStatus(BPeripheralFirmwareDownloadStatusEnum v) { set(peripheralFirmwareDownloadStatus, v, null); }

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

  /** The model table (BIrmProgram.isFeatureSupported) lists no notification feature: they count as supported while the device is online. */
  public boolean isFeatureSupportedForOnlineDevice(BModelFeaturesEnum feature)
  {
    return !isDeviceOffline();
  }

  /** The largest APDU of the device's protocol: 1476 on BACnet/IP, 480 on MS/TP. */
  public int getMaxApduLengthBasedOnDeviceProtocol()
  {
    return DeviceModelEnum.isIpDevice(getDeviceModelName().getTag()) ? 1476 : 480;
  }

  public boolean isMaxAPDULengthAcceptedCorrect() { throw notYet("APDU length check"); }
  public BFirmwareDownloadResult downloadFirmware() { throw notYet("firmware download"); }
  public void sendFirmwareDownloadCancelled() { throw notYet("firmware download cancel"); }
  public void backupNanoProgram(boolean a, boolean b) { throw notYet("program backup"); }
  public BINanoProtocolService getActiveProtocolService() { throw notYet("protocol service"); }

  private static UnsupportedOperationException notYet(String what)
  {
    return new UnsupportedOperationException(what + " is not written yet");
  }

  private static final int PROP_MODEL_NAME = 70;
  //endregion

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIrmBacnetDevice.class);
}
