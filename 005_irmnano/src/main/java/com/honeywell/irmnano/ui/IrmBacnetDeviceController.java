/*
 * Drives the IRM BACnet device manager's commands. It builds the extra commands, lays them out in
 * three button rows, and enables each one from the current selection in updateCommands. Most
 * commands gather the IRM devices selected directly or inside selected folders, then ask for
 * confirmation or edit an argument component in a dialog. They fill a BIrmBatchJobConfig with an
 * operation ordinal and the devices' identifications, start the job through the first device and
 * hand the result to setJob. The firmware commands read the chosen file's header to find its
 * platform, model group and version, copy the file to the station in base64 pieces, and submit one
 * download job through the IRM config. The parser field carries the current file's decoded header
 * between these steps, so initializeHeaderParser must run before platform detection and before the
 * later checks that read it.
 */
package com.honeywell.irmnano.ui;

import com.honeywell.irmnano.batchipsettings.BIrmBatchEditIPDialog;
import com.honeywell.irmnano.commiss.BDiscoveryDeviceEx;
import com.honeywell.irmnano.commiss.BFirmwareDownloadConfigVector;
import com.honeywell.irmnano.commiss.BIncompleteDownloadConfigvector;
import com.honeywell.irmnano.commiss.BIrmConfig;
import com.honeywell.irmnano.config.BFirmwareDownloadConfig;
import com.honeywell.irmnano.exception.FirmwareFileDownloadFailed;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.BIrmBatchJobConfig;
import com.honeywell.irmnano.manager.BMasterSyncEnum;
import com.honeywell.irmnano.manager.BRenameBacnetObjects;
import com.honeywell.irmnano.manager.NanoJobContext;
import com.honeywell.irmnano.protocol.ble.BBLEConfiguration;
import com.honeywell.irmnano.util.BBLEPasscodeArgs;
import com.honeywell.irmnano.util.BBLEPasscodeEnum;
import com.honeywell.irmnano.util.BGenerateBalancingReportArguments;
import com.honeywell.irmnano.util.BMACAddressConfigurationArgs;
import com.honeywell.irmnano.util.BReportGenerationParameterEnum;
import com.honeywell.irmnano.util.BTeachParameterEnum;
import com.honeywell.irmnano.util.BTeachToControllerArguments;
import com.honeywell.irmnano.util.ComponentHelper;
import com.honeywell.irmnano.util.DeviceModelEnum;
import com.honeywell.irmnano.util.FirmwareDownloadHelper;
import com.honeywell.irmnano.util.FirmwareHeaderParser;
import com.honeywell.irmnano.util.Radix32;
import com.tridium.bacnet.ui.device.BacnetDeviceController;
import com.tridium.workbench.fieldeditors.BDynamicEnumFE;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.baja.bacnet.BBacnetDeviceFolder;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.zip.BZipFile;
import javax.baja.file.zip.BZipSpace;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.MgrController;

class IrmBacnetDeviceController
        extends BacnetDeviceController
{
  /**
   * Shares the manager's lexicon, so every command label, dialog title and message key below is
   * looked up in the same table.
   */
  private static UiLexicon lexicon = BIrmBacnetDeviceManager.lexicon;
  /**
   * Each failure to start a job is logged twice: the exception at WARNING and a short note at FINE
   * naming the command.
   */
  private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");

  /**
   * Each command field is built once in the constructor and bound to one doXXX method through the
   * inner MgrCommand classes at the end of the class. updateCommands enables and disables them
   * from the selection.
   */
  private final MgrController.MgrCommand setAsSource;
  private final MgrController.MgrCommand setAsTarget;
  private final MgrController.MgrCommand setAsNone;
  private final MgrController.MgrCommand masterSync;
  private final MgrController.MgrCommand learn;
  private final MgrController.MgrCommand teach;
  private final MgrController.MgrCommand fullApplicationTeach;
  private final MgrController.MgrCommand clear;
  private final MgrController.MgrCommand splitOff;
  private final MgrController.MgrCommand cloneApp;
  private final MgrController.MgrCommand downloadBLEFirmware;
  private final MgrController.MgrCommand downloadFirmware;
  private final MgrController.MgrCommand clearProject;
  private final MgrController.MgrCommand macConfig;
  private final MgrController.MgrCommand swapIn;
  private final MgrController.MgrCommand swapOut;
  private final MgrController.MgrCommand updateAllBacnetObjects;

  private final MgrController.MgrCommand exportBalancingObjects;
  private final MgrController.MgrCommand importBalancingObjects;

  private final MgrController.MgrCommand bleConfiguration;
  private final MgrController.MgrCommand balancingReportGeneration;

  private final MgrController.MgrCommand ipConfiguration;
  private final MgrController.MgrCommand renameBacnetObjects;

  private final MgrController.MgrCommand downloadPeripheralFirmware;

  /**
   * Lexicon key for the incompatible-file message. The BLE path, the peripheral path and the
   * exception thrown for a .bin file that fits none of the selected model groups all use it.
   */
  public static final String FILE_NOT_COMPATIBLE_LEX =
          "downloadFirmware.file.not.compatible";

  /**
   * Every added command in one array, which makeCommands appends to the base commands. It is
   * separate from the three button rows that makeActionBar builds.
   */
  private final MgrController.IMgrCommand[] nanoCommands;
  /**
   * Network-number sentinel: getValidNetworkNumberToPopulateDevices starts from it and accepts
   * only a number greater than it.
   */
  private static final int INVALID_NETWORK = -1;
  /**
   * Set by initializeHeaderParser for the file at hand (null when it has no header), and cleared at
   * the start of the BLE firmware download and the end of doDownloadPeripheralFirmware. Platform
   * detection, model group, version, sequence number and the peripheral check all read it.
   */
  private FirmwareHeaderParser parser = null;

  /**
   * Each command is given the manager as its owner widget, and all of them receive the same flag
   * value. The array at the end lists them in the order makeCommands appends them.
   */
  public IrmBacnetDeviceController(BIrmBacnetDeviceManager deviceMgr)
  {
    super(deviceMgr);
    setAsSource = new SetAsSource(deviceMgr);
    setAsTarget = new SetAsTarget(deviceMgr);
    setAsNone = new SetAsNone(deviceMgr);
    masterSync = new MasterSync(deviceMgr);
    learn = new Learn(deviceMgr);
    teach = new Teach(deviceMgr);
    fullApplicationTeach = new FullApplicationTeach(deviceMgr);
    clear = new Clear(deviceMgr);
    splitOff = new SplitOff(deviceMgr);
    cloneApp = new CloneApplication(deviceMgr);
    downloadBLEFirmware = new DownloadBLEFirmware(deviceMgr);
    downloadFirmware = new DownloadFirmware(deviceMgr);
    clearProject = new ClearProject(deviceMgr);
    macConfig = new MacConfig(deviceMgr);
    swapIn = new SwapIn(deviceMgr);
    swapOut = new SwapOut(deviceMgr);
    updateAllBacnetObjects = new UpdateAllBacnetObjects(deviceMgr);
    exportBalancingObjects = new ExportBalancingObjects(deviceMgr);
    importBalancingObjects = new ImportBalancingObjects(deviceMgr);
    bleConfiguration = new BLEConfiguration(deviceMgr);
    balancingReportGeneration = new BalancingReportGeneration(deviceMgr);
    ipConfiguration = new IPConfiguration(deviceMgr);
    renameBacnetObjects = new RenameBacnetObjects(deviceMgr);
    downloadPeripheralFirmware = new DownloadPeripheralFirmware(deviceMgr);

    setAsSource.setFlags(7);
    setAsTarget.setFlags(7);
    setAsNone.setFlags(7);
    masterSync.setFlags(7);
    learn.setFlags(7);
    teach.setFlags(7);
    fullApplicationTeach.setFlags(7);
    clear.setFlags(7);
    splitOff.setFlags(7);
    cloneApp.setFlags(7);
    downloadBLEFirmware.setFlags(7);
    downloadFirmware.setFlags(7);
    clearProject.setFlags(7);
    macConfig.setFlags(7);
    swapIn.setFlags(7);
    swapOut.setFlags(7);
    updateAllBacnetObjects.setFlags(7);
    exportBalancingObjects.setFlags(7);
    importBalancingObjects.setFlags(7);
    bleConfiguration.setFlags(7);
    balancingReportGeneration.setFlags(7);
    ipConfiguration.setFlags(7);
    renameBacnetObjects.setFlags(7);
    downloadPeripheralFirmware.setFlags(7);
    nanoCommands = new MgrController.MgrCommand[] {
      setAsSource, setAsTarget, setAsNone,
      masterSync, splitOff, cloneApp,
      clear, learn, teach,
      downloadBLEFirmware, downloadFirmware,
      downloadPeripheralFirmware, fullApplicationTeach,
      clearProject, macConfig, swapIn, swapOut,
      updateAllBacnetObjects, exportBalancingObjects, importBalancingObjects,
      bleConfiguration, balancingReportGeneration, ipConfiguration,
      renameBacnetObjects
    };
  }

  /**
   * Builds three rows. The top row has the base commands plus MAC, IP, BLE and swap. The middle
   * row has the master-sync roles, split-off, clone, the two clears, update and report. The bottom
   * row has teach, learn, the three firmware downloads, balancing import and export, and rename.
   * The whole pane is wrapped in a scroll pane.
   */
  public BWidget makeActionBar() {
    BEdgePane pane = new BEdgePane();
    IMgrCommand[] topButtons = append(super.makeCommands(),
      new MgrCommand[] {
        macConfig,
        ipConfiguration,
        bleConfiguration,
        swapOut,
        swapIn
      });
      pane.setTop(makeActionPane(topButtons));
      pane.setCenter(new BBorderPane(makeActionPane(
        new MgrCommand[] {
          setAsSource, setAsTarget, setAsNone,
          masterSync, splitOff, cloneApp,
          clearProject, clear,
          updateAllBacnetObjects, balancingReportGeneration
        })));
      BWidget bottomPaneBtn = makeActionPane(new MgrCommand[] {
        teach, fullApplicationTeach,
        learn,
        downloadBLEFirmware,
        downloadFirmware,
        downloadPeripheralFirmware,
        importBalancingObjects, exportBalancingObjects,
        renameBacnetObjects
      });
      // A one-column grid, so the blank label added next sits below the bottom buttons as a spacer
      // rather than beside them.
      BGridPane bottomPane = new BGridPane(1);
      bottomPane.add(null, bottomPaneBtn);
      bottomPane.add(null, new BLabel("  "));
      pane.setBottom(bottomPane);
      return new BScrollPane(pane);
  }

  @Override
  protected IMgrCommand[] makeCommands()
  {
    // The base commands come first, so the added commands follow them in nanoCommands order.
    return append(super.makeCommands(), nanoCommands);
  }

  @Override
  public void updateCommands()
  {
    // The base class sets its own commands first, including whoHas, whose enabled state several
    // commands below copy.
    super.updateCommands();
    // Holds only IRM devices, picked directly or found under selected folders at any depth.
    // Folders themselves are tested separately by isBacnetDeviceFolderSelected.
    BComponent[] devs = getAllSelectedIrmDevicesAndFolders().toArray(new BComponent[0]);
    int numIrmDevs = 0;
    List<String> numApplTypes = new ArrayList<String>();
    // Starts true only for a non-empty selection. checkAppTypeValid can then only turn it false,
    // and once it is false it stays false.
    boolean allDevApplValid = (devs.length > 0);
    for (BComponent dev : devs) {
      if (dev instanceof BIrmBacnetDevice) {
        ++numIrmDevs;
        BIrmBacnetDevice device = (BIrmBacnetDevice)dev;
        String applType = device.getIrmApplicationType();
        allDevApplValid = checkAppTypeValid(applType, device, allDevApplValid);
        // Each distinct application type is counted once. Split-off below needs exactly one type,
        // and clone needs at least one.
        if (!numApplTypes.contains(applType)) {
          numApplTypes.add(applType);
        }
      }
      else {
        allDevApplValid = false;
      }
    }
    // Every selected device has an application type here, so the whoHas-gated commands follow
    // whoHas. The folder test then decides whether the per-device role commands are offered.
    if (allDevApplValid) {
      BIrmBacnetDevice dev0 = (BIrmBacnetDevice)devs[0];
      fullApplicationTeach.setEnabled(whoHas.isEnabled());
      teach.setEnabled(whoHas.isEnabled());
      clear.setEnabled(whoHas.isEnabled());
      clearProject.setEnabled(whoHas.isEnabled());
      macConfig.setEnabled(whoHas.isEnabled());
      swapIn.setEnabled(whoHas.isEnabled());
      swapOut.setEnabled(whoHas.isEnabled());
      updateAllBacnetObjects.setEnabled(whoHas.isEnabled());
      exportBalancingObjects.setEnabled(whoHas.isEnabled());
      importBalancingObjects.setEnabled(whoHas.isEnabled());
      bleConfiguration.setEnabled(whoHas.isEnabled());
      ipConfiguration.setEnabled(whoHas.isEnabled());
      renameBacnetObjects.setEnabled(whoHas.isEnabled());
      // With a folder anywhere in the selection these commands are turned off. The role, split-off
      // and master-sync actions read the selection without folders, so devices inside a folder
      // would not be reached by them.
      if(isBacnetDeviceFolderSelected()) {
        setAsSource.setEnabled(false);
        setAsTarget.setEnabled(false);
        setAsNone.setEnabled(false);
        splitOff.setEnabled(false);
        masterSync.setEnabled(false);
        swapIn.setEnabled(false);
        swapOut.setEnabled(false);
        updateAllBacnetObjects.setEnabled(false);
        exportBalancingObjects.setEnabled(false);
        importBalancingObjects.setEnabled(false);
        ipConfiguration.setEnabled(false);
        renameBacnetObjects.setEnabled(false);
      }
      else {
        // A source role may be set on one device only. Master sync needs that single device to be
        // marked as source already. Split-off needs every device to share one application type.
        setAsSource.setEnabled(devs.length == 1);
        setAsTarget.setEnabled(true);
        setAsNone.setEnabled(true);
        splitOff.setEnabled(numApplTypes.size() == 1);
        masterSync.setEnabled(devs.length == 1 && dev0.getIrmMasterSync() == BMasterSyncEnum.source);
      }
    }
    else {
      // Without a valid selection the application commands are off, but the lines after this block
      // can still turn some of them back on.
      fullApplicationTeach.setEnabled(false);
      teach.setEnabled(false);
      clear.setEnabled(false);
      learn.setEnabled(false);
      setAsSource.setEnabled(false);
      setAsTarget.setEnabled(false);
      setAsNone.setEnabled(false);
      masterSync.setEnabled(false);
      splitOff.setEnabled(false);
      ipConfiguration.setEnabled(false);
      renameBacnetObjects.setEnabled(false);
    }
    // These settings run after both branches, so they decide the final state of every command they
    // touch. Clone needs at least two IRM devices, and the others need at least one.
    cloneApp.setEnabled(numIrmDevs > 1 && numIrmDevs == devs.length
      && !numApplTypes.isEmpty());
    learn.setEnabled(numIrmDevs >= 1 && numIrmDevs == devs.length);
    clearProject.setEnabled(numIrmDevs >= 1 && numIrmDevs == devs.length);
    macConfig.setEnabled(numIrmDevs >= 1 && numIrmDevs == devs.length);
    bleConfiguration.setEnabled(numIrmDevs >= 1 && numIrmDevs == devs.length);
    swapIn.setEnabled(numIrmDevs >= 1 && numIrmDevs == devs.length);
    swapOut.setEnabled(numIrmDevs >= 1 && numIrmDevs == devs.length);
    updateAllBacnetObjects.setEnabled(numIrmDevs >= 1 && numIrmDevs == devs.length);
    exportBalancingObjects.setEnabled(numIrmDevs >= 1 && numIrmDevs == devs.length);
    importBalancingObjects.setEnabled(numIrmDevs >= 1 && numIrmDevs == devs.length);

    // Firmware downloads depend only on whoHas and on at least one IRM device. The download
    // methods themselves filter out disabled, down and faulty devices.
    downloadBLEFirmware.setEnabled(whoHas.isEnabled() &&  numIrmDevs > 0);
    downloadFirmware.setEnabled(whoHas.isEnabled() &&  numIrmDevs > 0);
    fullApplicationTeach.setEnabled(whoHas.isEnabled() && numIrmDevs >= 1 && numIrmDevs == devs.length);
    teach.setEnabled(whoHas.isEnabled() && numIrmDevs >= 1 && numIrmDevs == devs.length);
    clear.setEnabled(whoHas.isEnabled() && numIrmDevs >= 1 && numIrmDevs == devs.length);
    balancingReportGeneration.setEnabled(numIrmDevs >= 1 && numIrmDevs == devs.length);
    // IP configuration and rename stay off whenever a folder is selected, matching the folder
    // branch above.
    ipConfiguration.setEnabled(numIrmDevs >= 1 && numIrmDevs == devs.length && !(isBacnetDeviceFolderSelected()));
    renameBacnetObjects.setEnabled(numIrmDevs >= 1 && numIrmDevs == devs.length && !(isBacnetDeviceFolderSelected()));
    downloadPeripheralFirmware.setEnabled(whoHas.isEnabled() &&  numIrmDevs > 0);


    // Changing the device id is always turned off in this manager, whatever the selection.
    super.changeId.setEnabled(false);
  }

  /**
   * Returns false when the device's type is still empty after its slots are reloaded. Otherwise it
   * returns pAllDevApplValid unchanged, so one invalid device keeps the result false for the rest
   * of the loop.
   */
  private boolean checkAppTypeValid(String applType, BIrmBacnetDevice device, boolean pAllDevApplValid)
  {
    boolean allDevApplValid = pAllDevApplValid;
    if (applType.isEmpty()) {
      // Do refresh slots
      device.loadSlots();
      // still empty after the refresh: the application type is not valid
      if (device.getIrmApplicationType().isEmpty()) {
        allDevApplValid = false;
      }
    }
    return allDevApplValid;
  }

  @Override
  public CommandArtifact doDiscover(Context cx) throws Exception
  {
    // Marks the IRM config's device manager as active before discovery starts, but only when the
    // network has a config.
    BIrmConfig irmConfig = getIrmConfig();
    if (null != irmConfig) {
    irmConfig.setDeviceManagerActive(BBoolean.make(true));
    }
    return super.doDiscover(cx);
  }

  /**
   * Adds the selected discovered devices. A controller whose id the learn replaced (it was outside
   * the IRM config's range) is sent a you-are, so that it takes its new device's id and MAC.
   */
  @Override
  public CommandArtifact doAdd(Context cx) throws Exception
  {
    // Takes a snapshot of the devices before the add, so that afterwards only devices created by
    // this add are matched against the selected discovery records by serial number.
    BIrmConfig irmConfig = getIrmConfig();
    List<BIrmBacnetDevice> known = Arrays.asList(irmConfig.getAllIrmDevicesInNetwork());
    Object[] discovered = getSelectedDiscovery();
    CommandArtifact commandArtifact = super.doAdd(cx);
    // Every device is compared with every selected record. A device from the snapshot, a record
    // that is not a BDiscoveryDeviceEx, and a record with another serial number are all skipped.
    for (BIrmBacnetDevice device : irmConfig.getAllIrmDevicesInNetwork()) {
      for (Object dis : discovered) {
        if (!known.contains(device) && dis instanceof BDiscoveryDeviceEx
            && ((BDiscoveryDeviceEx) dis).getSerialNo().equals(device.getSerialNo())) {
          sendYouAreIfIdReplaced(irmConfig, (BDiscoveryDeviceEx) dis, device);
        }
      }
    }
    return commandArtifact;
  }

  /** Sends a you-are to a controller whose id the learn replaced, so that it takes its device's id and MAC. */
  private static void sendYouAreIfIdReplaced(BIrmConfig irmConfig, BDiscoveryDeviceEx dis, BIrmBacnetDevice device)
  {
    // Nothing is sent when the discovered object id already equals the device's id. The message
    // carries the discovered model name together with the device's serial number, instance number
    // and MAC address.
    if (!dis.getObjectId().equals(device.getObjectId())) {
      irmConfig.doYouAre(dis.getModelName(), device.getSerialNo(), device.getObjectId().getInstanceNumber(),
        device.getAddress().getMacAddress(), 0, false);
    }
  }

  /*--------------------------------------------------------------
   * Link
   *-------------------------------------------------------------*/
  @Override
  public CommandArtifact doMatch(Object discovery,
    BComponent database, Context cx)
      throws Exception
  {
    // The base match runs first. Then the IRM device's object is refreshed from the discovery
    // record and its IP and BLE entries are updated. When the database side is an IRM device, the
    // discovery object must be a BDiscoveryDeviceEx. A controller whose id the learn replaced is
    // sent a you-are first, as on an add, so that it answers at its new id and MAC.
    CommandArtifact commandArtifact = super.doMatch(discovery, database, cx);
    // Only IRM devices get this follow-up. Any other database object keeps the base match result
    // alone.
    if (database instanceof BIrmBacnetDevice) {
      // call the controller which is already defined as part of irm nano device and
      // do all leasing here.
      BIrmBacnetDevice irmDev = (BIrmBacnetDevice) database;
      sendYouAreIfIdReplaced(getIrmConfig(), (BDiscoveryDeviceEx) discovery, irmDev);
      // The device object is leased first and then updated from the discovery record. The IP and
      // BLE nav entries are refreshed last, so they read the updated object.
      irmDev.leaseDeviceObject(1);
      irmDev.updateDeviceObject((BDiscoveryDeviceEx) discovery);

      irmDev.updateIpSettingsAndBleConfigurationInNavTree();
    }
    return commandArtifact;
  }
  /**
   * The three role commands share setMasterSyncRole and return no artifact.
   */
  public CommandArtifact doSetAsSource()
  {
    setMasterSyncRole(BMasterSyncEnum.source);
    return null;
  }
  public CommandArtifact doSetAsTarget()
  {
    setMasterSyncRole(BMasterSyncEnum.target);
    return null;
  }
  public CommandArtifact doSetAsNone()
  {
    setMasterSyncRole(BMasterSyncEnum.none);
    return null;
  }

  private void setMasterSyncRole(BMasterSyncEnum role)
  {
    // Uses the direct selection without folders, so devices inside a selected folder keep their
    // role. Components that are not IRM devices are skipped.
    BComponent[] devs = getSelectedComponentsWithoutFolders();
    for (BComponent co : devs) {
      if (co instanceof BIrmBacnetDevice) {
        ((BIrmBacnetDevice)co).setIrmMasterSync(role);
      }
    }
  }

  public CommandArtifact doMasterSync()
  {
    // Get confirmation
    int ok = BDialog.confirm(getManager(),
      lexicon.get("masterSync.title"), lexicon.get("masterSync.confirm"));
    // Only the confirm result 4 continues. Any other answer ends the command with no change, and
    // the other confirmations in this class follow the same rule.
    if (ok != 4) {
      return null;
    }
    BComponent[] devs = getSelectedComponentsWithoutFolders();
    // Master sync runs only for exactly one directly selected IRM device. Any other selection ends
    // the command silently.
    if (devs.length == 1 && devs[0] instanceof BIrmBacnetDevice) {
      BIrmBatchJobConfig config = new BIrmBatchJobConfig();
      config.setIrmBatchOperation(NanoJobContext.Operation.MASTERSYNC.ordinal());
      List<BIrmBacnetDevice> devList = new ArrayList<BIrmBacnetDevice>();
      devList.add((BIrmBacnetDevice) devs[0]);
      // The device list holds just this one device, and the same device starts the sync job.
      BIrmBacnetDevice startDevice = setDeviceList("MasterSync", devList, config);
      try {
        if (null != startDevice) {
          setJob(startDevice.irmSyncApplic(config));
        }
      }
      catch (Exception e) {
        LOG.log(Level.WARNING,e.getMessage(),e);
        LOG.log(Level.FINE, "{0}: doMasterSync can not start job", new Object[] {this});
      }
    }
    return null;
  }
  public CommandArtifact doLearn()
  {
    // Get confirmation
    int ok = BDialog.confirm(getManager(),
      lexicon.get("learn.title"), lexicon.get("learn.confirm"));
    if (ok != 4) {
      return null;
    }
    // Unlike master sync, learn includes devices inside selected folders. An empty result ends the
    // command before any job is built.
    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();
    if(devs.isEmpty()) {
    return null;
    }
    BIrmBatchJobConfig config = new BIrmBatchJobConfig();
    config.setIrmBatchOperation(NanoJobContext.Operation.LEARN.ordinal());
    BIrmBacnetDevice startDevice = setDeviceList("learn", devs, config);
    try {
    if (startDevice != null)
    {
      setJob(startDevice.irmLearnApplic(config));
    }
    else
    {
      LOG.log(Level.INFO, "No device is selected to run Learn");
    }
    }
    catch (Exception e) {
    LOG.log(Level.WARNING,e.getMessage(),e);
    LOG.log(Level.FINE, "{0}: doLearn can not start job", new Object[] {this});
    }
    return null;
  }
  public CommandArtifact doTeach()
    throws Exception
  {
    // There is no confirmation step here, because the argument dialog stands in for it. A null
    // result from the dialog means it was cancelled.
    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();
    BTeachToControllerArguments teachToControllerArgs = createTeachControllerArgument(false);
    BObject buttonOkCancel =
      BWbFieldEditor.dialog(getManager(), lexicon.get("teach.title"),
                                   teachToControllerArgs);
    if (null == buttonOkCancel) {
    return null;
    }
    // The chosen teach option is stored in the IRM config before the job starts, so the next teach
    // or full teach opens with it preselected.
    saveTeachControllerArgumentToIrmConfig(teachToControllerArgs);
    BIrmBatchJobConfig config = new BIrmBatchJobConfig();
    config.setIrmBatchOperation(NanoJobContext.Operation.TEACH.ordinal());
    config.setTeachOption(teachToControllerArgs);

    BIrmBacnetDevice startDevice = setDeviceList("teach", devs, config);
    try {
      if (startDevice != null)
      {
        setJob(startDevice.irmTeachApplic(config));
      }
      else
      {
        LOG.log(Level.INFO, "No device is selected to run Teach");
      }
    }
    catch (Exception e) {
      LOG.log(Level.WARNING,e.getMessage(),e);
      LOG.log(Level.FINE, "{0}: doTeach can not start job", new Object[] {this});
    }
    return null;
  }

  public CommandArtifact doFullTeach()
          throws Exception
  {
    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();
    // The flag stays true only when every device is an SMB model, which also holds for an empty
    // list. The model tag is unescaped before the check because it is stored as an escaped slot
    // name.
    boolean isAllSMBDevicesSelected = true;
    for (BIrmBacnetDevice dev : devs) {
      if(!DeviceModelEnum.isSMBDevice(SlotPath.unescape(dev.getDeviceModelName().getTag()))) {
        isAllSMBDevicesSelected = false;
      }
    }
    BTeachToControllerArguments teachToControllerArgs = createTeachControllerArgument(isAllSMBDevicesSelected);
    BObject buttonOkCancel =
            BWbFieldEditor.dialog(getManager(), lexicon.get("applicationdownload.title"),
                    teachToControllerArgs);
    if (null == buttonOkCancel) {
      return null;
    }
    saveTeachControllerArgumentToIrmConfig(teachToControllerArgs);
    BIrmBatchJobConfig config = new BIrmBatchJobConfig();

    // Uses the full-application-teach operation with the same irmTeachApplic call as teach. The
    // operation ordinal in the config is what tells the two apart.
    config.setIrmBatchOperation(NanoJobContext.Operation.FULL_APPLICATION_TEACH.ordinal());
    config.setTeachOption(teachToControllerArgs);

    BIrmBacnetDevice startDevice = setDeviceList("full application teach", devs, config);
    try {
      if (startDevice != null)
      {
        setJob(startDevice.irmTeachApplic(config));
      }
      else
      {
        LOG.log(Level.INFO, "No device is selected to run Teach");
      }
    }
    catch (Exception e) {
      LOG.log(Level.WARNING,e.getMessage(),e);
      LOG.log(Level.FINE, "{0}: doTeach can not start job", new Object[] {this});
    }
    return null;
  }

  /*--------------------------------------------------------------
    * Teach Functions
    *-------------------------------------------------------------*/
  private BTeachToControllerArguments createTeachControllerArgument(boolean unhideFileArguments)
  {
    // Starts from the last teach option kept in the IRM config, copied by ordinal into a fresh
    // enum value.
    BTeachToControllerArguments teachToControllerArgs = new BTeachToControllerArguments();
    teachToControllerArgs.setTeachOption(
      BTeachParameterEnum.make(getIrmConfig().getLastSelectedTeachOption().getOrdinal()));
    if (unhideFileArguments) {
      // The encryption and compression fields are shown only for an all-SMB selection. doTeach
      // always passes false, so they stay hidden there.
      ComponentHelper.unhideEncryptionCompressionOptionsInTeachToControllerArgumentsComponent(teachToControllerArgs);
    }
    return teachToControllerArgs;
  }

  private void saveTeachControllerArgumentToIrmConfig(
    BTeachToControllerArguments teachToControllerArgs)
  {
    // Round-trips the option by ordinal, the same way createTeachControllerArgument reads it.
    getIrmConfig().setLastSelectedTeachOption(
      BTeachParameterEnum.make(teachToControllerArgs.getTeachOption().getOrdinal()));
  }


  private BBLEPasscodeArgs createBLEPasscodeArgument()
  {
    // Preselects the passcode choice made in the previous BLE configuration, read from the IRM
    // config by ordinal.
    BBLEPasscodeArgs blePasscodeArgs = new BBLEPasscodeArgs();
    blePasscodeArgs.setGenerateNewPasscode(
      BBLEPasscodeEnum.make(getIrmConfig().getPreviousBLEGenerateNewPasscodeSelection().
        getOrdinal()));
    return blePasscodeArgs;
  }

  /**
   * Stores the port state, the passcode choice and the passcode, so the next BLE dialog starts
   * from them.
   */
  private void saveBLEConfigArgumentToIrmConfig(boolean blePortEnabled,BBLEPasscodeEnum passcodeEnum,String blePasscode)
  {
    getIrmConfig().setBLEConfigurationPortEnabled(blePortEnabled);
    getIrmConfig().setPreviousBLEGenerateNewPasscodeSelection(passcodeEnum);
    getIrmConfig().setBLEConfigurationPasscode(blePasscode);
  }

  /*--------------------------------------------------------------
    * Helper Functions
    *-------------------------------------------------------------*/

  private boolean isBacnetDeviceFolderSelected() {
    // True when any directly selected component is a BACnet device folder, whatever that folder
    // contains.
    BComponent[] devs = getSelectedComponents();
    for(BComponent elem: devs) {
      if (elem instanceof BBacnetDeviceFolder) {
        return true;
      }
    }
    return false;
  }

  /**
   * Folders are expanded through getIrmDevicesFromBacnetDeviceFolder, and any other component type
   * is ignored. A device selected both directly and through its folder appears twice in the list.
   */
  private List<BIrmBacnetDevice> getAllSelectedIrmDevicesAndFolders() {
    BComponent[] devs = getSelectedComponents();
    List<BIrmBacnetDevice> listOfIrmDevice = new ArrayList<>();
    for (BComponent elem : devs) {
      if (elem instanceof BBacnetDeviceFolder) {
        listOfIrmDevice.addAll(getIrmDevicesFromBacnetDeviceFolder((BBacnetDeviceFolder) elem));
      } else if (elem instanceof BIrmBacnetDevice) {
        listOfIrmDevice.add((BIrmBacnetDevice) elem);
      }
    }
    return listOfIrmDevice;
  }

  //If the Bacnet folder contains more bacnet folder then recurssively getting the IrmDevices.
  private List<BIrmBacnetDevice> getIrmDevicesFromBacnetDeviceFolder(BBacnetDeviceFolder folder)
  {
    // Walks the folder depth-first, so a subfolder's devices are inserted where that subfolder
    // sits among its siblings.
    List<BIrmBacnetDevice> listOfIrmDevice = new ArrayList<>();
    BComponent[] comps = folder.getChildComponents();
    for (BComponent elem : comps)
    {
      if (elem instanceof BBacnetDeviceFolder)
      {
        listOfIrmDevice.addAll(getIrmDevicesFromBacnetDeviceFolder((BBacnetDeviceFolder) elem));
      }
      else if (elem instanceof BIrmBacnetDevice)
      {
        listOfIrmDevice.add((BIrmBacnetDevice) elem);
      }
    }
    return listOfIrmDevice;
  }

  /**
   * Writes the identification of every device into the config in list order. It returns the first
   * device, or null for an empty list, and each caller then logs the null case and skips the job.
   */
  private BIrmBacnetDevice setDeviceList(String ident,
    List<BIrmBacnetDevice> devs, BIrmBatchJobConfig config)
  {
    LOG.log(Level.FINEST, "{0}: {1} do WB: s={2}", new Object[]
            { this, ident, Integer.valueOf(devs.size()) });
    // use the first device for the WB and all devices for the dataset
    BIrmBacnetDevice startDevice = null;
    BVector deviceList = new BVector();
    for (BIrmBacnetDevice dev : devs) {
      deviceList.add("Dev_?", BString.make(dev.getIdentification()));
      if (startDevice == null) {
        startDevice = dev;
      }
    }
    config.setDeviceList(deviceList);
    return startDevice;
  }
  /*--------------------------------------------------------------
   * Clear Functions
   *-------------------------------------------------------------*/
  public CommandArtifact doClear()
  {
    // Get confirmation
    int ok = BDialog.confirm(getManager(),
      lexicon.get("clear.title"), lexicon.get("clear.confirm"));
    if (ok != 4) {
      return null;
    }
    // Builds the device list inline in the same way as setDeviceList: every identification goes
    // in, in order, and the first device starts the job.
    BIrmBatchJobConfig config = new BIrmBatchJobConfig();
    config.setIrmBatchOperation(NanoJobContext.Operation.CLEAR_CTRL.ordinal());
    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();
    BVector deviceList = new BVector();
    BIrmBacnetDevice startDevice = null;
    LOG.log(Level.FINEST, "{0}: clear do WB: s={1}", new Object[]
      {this, Integer.valueOf(devs.size()) });
    for (BIrmBacnetDevice dev : devs) {
      deviceList.add("Dev_?", BString.make(dev.getIdentification()));
      if (startDevice == null) {
        startDevice = dev;
      }
    }
    config.setDeviceList(deviceList);
    try {
      if (startDevice != null)
      {
        setJob(startDevice.irmClearApplic(config));
      }
      else
      {
        LOG.log(Level.INFO, "No device is selected to run Clear Controller");
      }
    }
    catch (Exception e) {
      LOG.log(Level.WARNING,e.getMessage(),e);
      LOG.log(Level.FINE, "{0}: can not start clear controller job", new Object[]
        {this});
    }
    return null;
  }
  public CommandArtifact doClearProject()
  {
    // Get confirmation
    int ok = BDialog.confirm(getManager(),
      lexicon.get("clearProject.title"), lexicon.get("clearProject.confirm"));
    if (ok != 4) {
      return null;
    }
    // Follows the same flow as doClear, but with the CLEAR_PRJ operation and irmClearProject as
    // the starting call.
    BIrmBatchJobConfig config = new BIrmBatchJobConfig();
    config.setIrmBatchOperation(NanoJobContext.Operation.CLEAR_PRJ.ordinal());
    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();
    BVector deviceList = new BVector();
    BIrmBacnetDevice startDevice = null;
    LOG.log(Level.FINEST, "{0}: clear do WB: s={1}", new Object[]
      {this, Integer.valueOf(devs.size()) });
    for (BIrmBacnetDevice dev : devs) {
      deviceList.add("Dev_?", BString.make(dev.getIdentification()));
      if (startDevice == null) {
        startDevice = dev;
      }
    }
    config.setDeviceList(deviceList);
    try {
      if (startDevice != null)
      {
        setJob(startDevice.irmClearProject(config));
      }
      else
      {
        LOG.log(Level.INFO, "No device is selected to run Clear Project");
      }
    }
    catch (Exception e) {
      LOG.log(Level.WARNING,e.getMessage(),e);
      LOG.log(Level.FINE, "{0}: can not start clear Project", new Object[]
        {this});
    }
    return null;
  }

  public CommandArtifact doUpdateBleConfiguration()
    throws Exception
  {
    // Devices are gathered before the dialogs. The first dialog only decides whether a new
    // passcode is generated or the one kept in the IRM config is reused.
    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();
    BBLEConfiguration bleConfig = new BBLEConfiguration();
    BBLEPasscodeArgs blePasscodeArgs = createBLEPasscodeArgument();
    BObject buttonOkCancelFirst =
      BWbFieldEditor.dialog(getManager(), lexicon.get("bleConfiguration.title"),
                                   blePasscodeArgs);
    if (null == buttonOkCancelFirst) {
      return null;
    }
    if(blePasscodeArgs.getGenerateNewPasscode().equals(BBLEPasscodeEnum.True)){
      bleConfig.generateRandomPasscode();
    }
    else{
      bleConfig.setBluetoothPasscode(getIrmConfig().getBLEConfigurationPasscode());
    }
    //Hide fault cause, status and configuration sync status.
    bleConfig.setFlags(BBLEConfiguration.status,4);
    bleConfig.setFlags(BBLEConfiguration.faultCause,4);
    bleConfig.setFlags(BBLEConfiguration.configurationSyncStatus,4);
    //Restore the previously saved BLE enable status.
    bleConfig.setBluetoothStatus(getIrmConfig().getBLEConfigurationPortEnabled());
    //Passcode validity period: 90 days starting today.
    bleConfig.getBluetoothPasscodeValidity().setStartDate(
      BAbsTime.make(BAbsTime.now().getYear(),BAbsTime.now().getMonth(), BAbsTime.now().getDay(),0,0));
    final LocalDate endDay = LocalDate.now().plusDays(89);
    bleConfig.getBluetoothPasscodeValidity().setEndDate(BAbsTime.make(endDay.getYear(),
      BMonth.make(endDay.getMonthValue() - 1), endDay.getDayOfMonth(),23,59));
    // The second dialog edits the prepared BLE configuration. Cancelling it stores nothing and
    // starts no job.
    BObject buttonOkCancel =
      BWbFieldEditor.dialog(getManager(), lexicon.get("bleConfiguration.title"),
                                   bleConfig);
    if (null == buttonOkCancel) {
      return null;
    }
    // Validation runs before the settings are stored in the IRM config or copied into the job.
    bleConfig.validateConfiguration();
    boolean blePortEnabledValue = bleConfig.getBluetoothStatus();
    saveBLEConfigArgumentToIrmConfig(blePortEnabledValue,
      blePasscodeArgs.getGenerateNewPasscode(), bleConfig.getBluetoothPasscode());
    BIrmBatchJobConfig config = new BIrmBatchJobConfig();
    config.setIrmBatchOperation(NanoJobContext.Operation.BLE_CONFIG.ordinal());
    // The job receives the port state, the passcode and the validity window as they stand after
    // the dialog.
    config.setBlePortConfig(blePortEnabledValue);
    config.setBlePortPasscode(bleConfig.getBluetoothPasscode());
    config.setBlePortStartDate(bleConfig.getBluetoothPasscodeValidity().getStartDate());
    config.setBlePortEndDate(bleConfig.getBluetoothPasscodeValidity().getEndDate());
    BIrmBacnetDevice startDevice = setDeviceList("bleConfiguration",
      devs, config);
    try {
      if (startDevice != null)
      {
        setJob(startDevice.irmBleConfig(config));
      }
      else
      {
        LOG.log(Level.INFO, "No device is selected to configure BLE");
      }
    }
    catch (Exception e) {
      LOG.log(Level.WARNING,e.getMessage(),e);
      LOG.log(Level.FINE, "{0}: bleConfig can not start job", new Object[]
        {this});
    }
    return null;
  }
  /**
   * Copies max master, the MAC range and auto-MAC from the first argument into the second. It is
   * used in both directions around the dialog.
   */
  private void setMacConfiguration(BMACAddressConfigurationArgs macAddressConfigFromIrmConfig ,
                                   BMACAddressConfigurationArgs macAddressConfigurationArgs)
  {
    macAddressConfigurationArgs.setMaxMaster(macAddressConfigFromIrmConfig.getMaxMaster());
    macAddressConfigurationArgs.setMaxMAC(macAddressConfigFromIrmConfig.getMaxMAC());
    macAddressConfigurationArgs.setMinMAC(macAddressConfigFromIrmConfig.getMinMAC());
    macAddressConfigurationArgs.setAutoMAC(macAddressConfigFromIrmConfig.getAutoMAC());
  }
  public CommandArtifact doSetMacConfig()
    throws Exception
  {
    String title = lexicon.get("UPDATE_MAC_ADDR_CONFIG.TITLE_MSG");
    String msg = lexicon.getText("UPDATE_MAC_ADDR_CONFIG.CONFIRM_MSG", new Object[]
      {"selected", "device manager"});

    // Only the result 4 goes on to the edit dialog.
    int buttonID = BDialog.confirm(getManager(), title, msg, 12);

    if (buttonID != 4)
    {
      return null;
    }
    // The config's MAC settings are leased and copied into a fresh object for the dialog, so
    // cancelling leaves the IRM config untouched. On OK the edited values are copied back into it.
    BMACAddressConfigurationArgs macAddressConfigFromIrmConfig = getIrmConfig().getMACAddressConfigurations();
    macAddressConfigFromIrmConfig.lease();
    BMACAddressConfigurationArgs macAddressConfigurationArgs = new BMACAddressConfigurationArgs();
    setMacConfiguration(macAddressConfigFromIrmConfig,macAddressConfigurationArgs);

    BObject buttonOkCancel =
            BWbFieldEditor.dialog(getManager(), title,
                    macAddressConfigurationArgs);
    if (null == buttonOkCancel) {
      return null;
    }
    setMacConfiguration(macAddressConfigurationArgs,macAddressConfigFromIrmConfig);
    // The job carries the same values that are now stored in the IRM config, together with every
    // selected device identification.
    BIrmBatchJobConfig config = new BIrmBatchJobConfig();
    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();
    BVector deviceList = new BVector();
    for(BIrmBacnetDevice device : devs)
    {
      deviceList.add("Dev_?", BString.make(device.getIdentification()));
    }
    config.setIrmBatchOperation(
      NanoJobContext.Operation.BULK_UPDATE_MAC_ADDR_CONFIG.ordinal());
    config.setDeviceList(deviceList);
    config.setMaxMaster(macAddressConfigFromIrmConfig.getMaxMaster());
    config.setMaxMAC(macAddressConfigFromIrmConfig.getMaxMAC());
    config.setMinMAC(macAddressConfigFromIrmConfig.getMinMAC());
    config.setAutoMac(macAddressConfigFromIrmConfig.getAutoMAC());

    // setDeviceList writes the device list again, with the same devices in the same order, and
    // supplies the device that starts the job.
    BIrmBacnetDevice startDevice = setDeviceList("setAutomac", devs, config);
    try {
      if (startDevice != null)
      {
        setJob(startDevice.irmSetMacConfig(config));
      }
      else
      {
        LOG.log(Level.INFO, "No device is selected to set MAC Configurations");
      }
    }
    catch (Exception e) {
      LOG.log(Level.WARNING,e.getMessage(),e);
      LOG.log(Level.FINE, "{0}: Set MAC Configurations can not start job", new Object[]
        {this});
    }
    return null;
  }
  public CommandArtifact doSwapIn()
  {
    // Get confirmation
    int ok = BDialog.confirm(getManager(),
      lexicon.get("swapIn.title"), lexicon.get("swapIn.confirm"));
    if (ok != 4) {
      return null;
    }
    // Swap-in uses the RESTORE operation and swap-out below uses BACKUP. Both cover devices inside
    // selected folders.
    BIrmBatchJobConfig config = new BIrmBatchJobConfig();
    config.setIrmBatchOperation(NanoJobContext.Operation.RESTORE.ordinal());
    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();
    BIrmBacnetDevice startDevice = setDeviceList("swapIn", devs, config);
    try {
      if (startDevice != null)
      {
        setJob(startDevice.irmSwapIn(config));
      }
      else
      {
        LOG.log(Level.INFO, "No device is selected to perform Swap In");
      }
    }
    catch (Exception e) {
      LOG.log(Level.WARNING,e.getMessage(),e);
      LOG.log(Level.FINE, "{0}: doSwapIn can not start job", new Object[]
        {this});
    }
    return null;
  }
  public CommandArtifact doSwapOut()
  {
    // Get confirmation
    int ok = BDialog.confirm(getManager(),
      lexicon.get("swapOut.title"), lexicon.get("swapOut.confirm"));
    if (ok != 4) {
      return null;
    }
    BIrmBatchJobConfig config = new BIrmBatchJobConfig();
    config.setIrmBatchOperation(NanoJobContext.Operation.BACKUP.ordinal());
    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();
    BIrmBacnetDevice startDevice = setDeviceList("swapOut", devs, config);
    try {
      if (startDevice != null)
      {
        setJob(startDevice.irmSwapOut(config));
      }
      else
      {
        LOG.log(Level.INFO, "No device is selected to perform Swap Out");
      }
    }
    catch (Exception e) {
      LOG.log(Level.WARNING,e.getMessage(),e);
      LOG.log(Level.FINE, "{0}: doSwapOut can not start job", new Object[]
        {this});
    }
    return null;
  }
  public CommandArtifact doUpdateAllBacnetObjects()
  {
    // Get confirmation
    int ok = BDialog.confirm(getManager(),
      lexicon.get("updateAllBacnetObjects.title"),
      lexicon.get("updateAllBacnetObjects.confirm"));
    if (ok != 4) {
      return null;
    }
    BIrmBatchJobConfig config = new BIrmBatchJobConfig();
    // Sends the device-to-application BACnet parameter sync for every selected device, including
    // those inside folders.
    config.setIrmBatchOperation(
      NanoJobContext.Operation.SYNC_BACNET_PARAMS_FROM_DEVICE_TO_APPLICATION.ordinal());
    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();
    BIrmBacnetDevice startDevice = setDeviceList("updateAllBacnetObjects", devs, config);
    try {
      if (startDevice != null)
      {
        setJob(startDevice.irmUpdateAllBacnetObjects(config));
      }
      else
      {
        LOG.log(Level.INFO, "No device is selected to update all BACnet objects");
      }
    }
    catch (Exception e) {
      LOG.log(Level.WARNING,e.getMessage(),e);
      LOG.log(Level.FINE, "{0}: doUpdateAllBacnetObjects can not start job", new Object[]
        {this});
    }
    return null;
  }
  public CommandArtifact doSplitOff()
    throws Exception
  {
    // Get confirmation
    int ok = BDialog.confirm(getManager(),
      lexicon.get("splitOff.title"), lexicon.get("splitOff.confirm"));
    if (ok != 4) {
      return null;
    }
    // The text dialog returns null on cancel. An empty name keeps each device's program name, but
    // the application type still changes.
    BString params =
      (BString)BWbFieldEditor.dialog(getManager(),
      lexicon.get("splitOff.description"),
      BString.DEFAULT);
    if (params == null) {
      return null;
    }
    String newName = params.getString();
    // One random type is shared by every device in this selection, which splits them off together
    // from devices that keep the old type.
    String newApplType = Radix32.generateRandom();
    // Uses the direct selection only, as setMasterSyncRole does, so devices inside folders are not
    // split off.
    BComponent[] devs = getSelectedComponentsWithoutFolders();
    for (BComponent co : devs) {
      if (co instanceof BIrmBacnetDevice) {
        if (!newName.isEmpty())  {
          ((BIrmBacnetDevice) co).setIrmProgramName(newName); // set program name
        }
        ((BIrmBacnetDevice) co).setIrmApplicationType(newApplType);
      }
    }
    return null;
  }
  public CommandArtifact doCloneApplication()
    throws Exception
  {
    // Get confirmation
    int ok = BDialog.confirm(getManager(),
      lexicon.get("cloneApp.title"), lexicon.get("cloneApp.confirm"));
    if (ok != 4) {
      return null;
    }

    // The candidate sources are the devices that have an application type, keyed by their
    // identification padded with one space on each side and escaped. The job's device list holds
    // every selected device, with or without a type.
    Map<String, BIrmBacnetDevice> devsMap =
      new HashMap<String, BIrmBacnetDevice>();
    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();

    BVector deviceList = new BVector();
    for (BIrmBacnetDevice dev : devs) {
      String devIdent = dev.getIdentification();
      if (!dev.getIrmApplicationType().isEmpty()) {
        devsMap.put(SlotPath.escape(" " + devIdent + " " ), dev);
      }
      deviceList.add("Dev_?", BString.make(devIdent));
    }
    // Check to see whether src device selected
    if (devsMap.size() > 0) {
      String[] enumStrings =
        devsMap.keySet().toArray(new String[0]);
      // The choices are the map keys in HashMap order. The range numbers them from 0 in array
      // order, so the chosen ordinal indexes enumStrings straight back to its key.
      BDynamicEnum devsEnum =
        BDynamicEnum.make(0, BEnumRange.make(enumStrings));
      BDynamicEnum result =
        (BDynamicEnum)BDynamicEnumFE.dialog(getManager(),
        lexicon.get("cloneApp.description"), devsEnum);
      // A cancelled choice, or a selection with no application type at all, ends the command
      // without a job.
      if (result != null) {
        BIrmBacnetDevice selectedDevice = devsMap.get(enumStrings[result.getOrdinal()]);
        BIrmBatchJobConfig config = new BIrmBatchJobConfig();
        config.setIrmBatchOperation(NanoJobContext.Operation.CLONEAPPLIC.ordinal());
        config.setDeviceList(deviceList);

        try {
          // The chosen source device starts the clone job for the whole device list.
          setJob(selectedDevice.irmCloneApplic(config));
        }
        catch (Exception e) {
          LOG.log(Level.WARNING,e.getMessage(),e);
          LOG.log(Level.FINE, "{0}: can not start clone application job",
            new Object[] {this});
        }
      }
    }
    return null;
  }

  public CommandArtifact doDownloadBLEFirmware(){
    List<BIrmBacnetDevice> irmDevList = getAllSelectedIrmDevicesAndFolders();
    if(irmDevList.isEmpty()){
      return null;
    }
      try{
        // Clears any header left from an earlier file so that getFirmwarePlatformType cannot
        // report DYNAMIC_HEADER here. The parser stays null for the whole BLE path, so the
        // peripheral size checks never apply to it.
        parser = null;
        // The command stays disabled until the finally block, which also runs on each early return
        // inside the try.
        downloadBLEFirmware.setEnabled(false);
        // Disabled, down and faulty devices are left out. If none remain, an error is shown and
        // nothing is downloaded.
        List<BIrmBacnetDevice> devList = irmDevList.stream().filter(d->
                !d.isDisabled() && !d.isDown() && !d.isFault())
                .collect(Collectors.toList());
        if(devList.isEmpty()){
          BDialog.error(getManager(),lexicon.getText("downloadFirmware.no.device"));
          return null;
        }
        // showOpen returns null when the chooser is cancelled, which ends the command.
        final BOrd firmwareFileOrd = BFileChooser.showOpen(getManager());
        BFirmwareDownloadConfigVector firmwareDownloadConfigVector = new BFirmwareDownloadConfigVector();
        BIrmConfig irmConfig = getIrmConfig();
        if(null == firmwareFileOrd){
          return null;
        }
        final BIFile file = (BIFile) firmwareFileOrd.get();
        final String platformType = getFirmwarePlatformType(file);
        // Only a file whose header name reads as BLE firmware is accepted here.
        if (!isBLEFW(platformType)){
          BDialog.message(getManager(), lexicon.getText("downloadFirmware.fileName.InCorrect"));
          return null;
        }
        // For a BLE file the model group is read as ten characters at offset 32, and every
        // remaining device must be compatible with it.
        boolean isValidFile = isFirmwareValidForSelectedDeviceModels(file, devList, platformType);
        LOG.finer("firmware model check '" + isValidFile + "'");
        if(isValidFile){
          Map<String, List<String>> incompleteDeviceModels = new HashMap<>();
          // Copies the file to the station and adds one config entry for all the devices. If the
          // copy fails, the devices are listed under FIRMWARE_NOT_COPIED instead.
          handleFirmwareValidationsAndStartFirmwareDownload(devList, file, platformType,
                  firmwareDownloadConfigVector, incompleteDeviceModels);

          // Each incomplete list becomes its own vector under its key, and a vector is added only
          // when its list exists.
          BIncompleteDownloadConfigvector devListWithNoFW = new BIncompleteDownloadConfigvector();
          final List<String> getdevListNotPresent = incompleteDeviceModels.get("FIRMWARE_NOT_PRESENT");
          if (null != getdevListNotPresent) {
            getdevListNotPresent.forEach(d -> devListWithNoFW.add(SlotPath.escape(d), BString.make("")));
            firmwareDownloadConfigVector.add("FIRMWARE_NOT_PRESENT", devListWithNoFW);
          }
          BIncompleteDownloadConfigvector devListWithFWNotCopied = new BIncompleteDownloadConfigvector();
          final List<String> getdevListNotCopied = incompleteDeviceModels.get("FIRMWARE_NOT_COPIED");
          if (null != getdevListNotCopied) {
            getdevListNotCopied.forEach(d -> devListWithFWNotCopied.add(SlotPath.escape(d), BString.make("")));
            firmwareDownloadConfigVector.add("FIRMWARE_NOT_COPIED", devListWithFWNotCopied);
          }
          // One job is submitted through the IRM config for every entry gathered above.
          setJob(irmConfig.submitFirmwareDownloadJob(firmwareDownloadConfigVector));
        }else
          BDialog.message(getManager(),lexicon.getText(FILE_NOT_COMPATIBLE_LEX));
      } catch (Exception e){
        LOG.log(Level.WARNING, e.getMessage(), e);
        BDialog.message(getManager(), lexicon.getText("downloadBLEFirmware.Exception"));
      }finally
      {
        downloadBLEFirmware.setEnabled(true);
      }
    return null;
  }

  public CommandArtifact doDownloadFirmware(){
    List<BIrmBacnetDevice> irmDevList = getAllSelectedIrmDevicesAndFolders();
    if(irmDevList.isEmpty()){
      return null;
    }
    try{
      // Station firmware files are deleted first. If that fails, the command stops before it
      // disables itself.
      final boolean isFilesDeleted = getIrmConfig().deleteFirmwareFilesInStation().getBoolean();
      if(!isFilesDeleted){
        BDialog.error(getManager(),lexicon.getText("downloadFirmware.deleteFwException"));
        return null;
      }
      downloadFirmware.setEnabled(false);
      List<BIrmBacnetDevice> devList = irmDevList.stream().filter(d->
              !d.isDisabled() && !d.isDown() && !d.isFault())
              .collect(Collectors.toList());
      if(devList.isEmpty()){
        BDialog.error(getManager(),lexicon.getText("downloadFirmware.no.device"));
        return null;
      }
      boolean result = true;
      Map<String, List<String>> incompleteDeviceModels = new HashMap<>();
      // Each adjacent pair of devices must fall in one shared group: BEATS VAV, BEATS FCU, FCU or
      // compact VAV. With devices A, B and C, the pairs A-B and B-C are checked, and the first
      // failing pair stops the command.
      for(int i = 1; i < devList.size(); i++){
        result = validateDeviceModelsSelected(devList.get(i-1).getDeviceModelName().toString(),
                devList.get(i).getDeviceModelName().toString());
        if(!result) {
          BDialog.error(getManager(), lexicon.getText("downloadFirmware.different.model.groups"));
          return null;
        }
      }
      // The helper's device map must exist before categorizeDeviceModels asks it for model types.
      // The finally block deletes it on every exit from the try.
      FirmwareDownloadHelper.createDeviceMap();
      // Builds groups keyed by model type. Each group later takes at most one file and is removed
      // from the map when it does.
      final Map<String, List<BIrmBacnetDevice>> categorizedDeviceModels = categorizeDeviceModels(devList);

      final BOrd firmwareFileOrd = BFileChooser.showOpen(getManager());
      BIrmConfig irmConfig = getIrmConfig();
      if(null != firmwareFileOrd){
        BFirmwareDownloadConfigVector firmwareDownloadConfigVector = new BFirmwareDownloadConfigVector();
        final BIFile file = (BIFile) firmwareFileOrd.get();
        // An extension containing ufw is treated as an archive whose .bin entries are matched to
        // groups one by one. An extension containing bin is treated as a single firmware file.
        if(file.getExtension().contains("ufw")){
          extractAndCopyFirmwareFilesToStation(categorizedDeviceModels, firmwareDownloadConfigVector, file, incompleteDeviceModels);
        }else if(file.getExtension().contains("bin")){
          // The header is parsed before platform detection, because getFirmwarePlatformType
          // reports DYNAMIC_HEADER only when the parser holds a header length above zero.
          initializeHeaderParser(file);
          final String platformType = getFirmwarePlatformType(file);
          final String fwModelName = getDeviceModelGroupFromFW(file, platformType);
          copyFirmwareFilesToStation(categorizedDeviceModels, file, firmwareDownloadConfigVector,
                  incompleteDeviceModels);
          // Groups left under a model type other than the file's make this throw and list their
          // devices. The group of the file's own type is never listed here, even if its copy
          // failed.
          throwExceptionIfFileNotCompatible(categorizedDeviceModels, fwModelName);
        }else {
          BDialog.message(getManager(), lexicon.getText("downloadFirmware.fileName.InCorrect"));
          return null;
        }
        // Whatever groups remain are reported as FIRMWARE_NOT_PRESENT, and the job is submitted,
        // on both the archive path and the single-file path.
        getIncompleteDevicesAndUpdateFwConfigVector(incompleteDeviceModels, categorizedDeviceModels, irmConfig, firmwareDownloadConfigVector);
      }
    } catch (FirmwareFileDownloadFailed e){
      LOG.log(Level.WARNING, e.getMessage(), e);
      BDialog.message(getManager(), e.getMessage());
    }catch (Exception e){
      LOG.log(Level.WARNING, e.getMessage(), e);
      BDialog.message(getManager(), lexicon.getText("downloadFirmware.Exception"));
    }finally
    {
      FirmwareDownloadHelper.deleteDeviceMap();
      downloadFirmware.setEnabled(true);
    }
    return null;
  }

  public CommandArtifact doDownloadPeripheralFirmware() {
    List<BIrmBacnetDevice> irmDevList = getAllSelectedIrmDevicesAndFolders();
    if (irmDevList.isEmpty()) {
      return null;
    }
    try {
      final boolean isFilesDeleted = getIrmConfig().deleteFirmwareFilesInStation().getBoolean();
      if (!isFilesDeleted) {
        BDialog.error(getManager(), lexicon.getText("downloadFirmware.deleteFwException"));
        return null;
      }
      downloadPeripheralFirmware.setEnabled(false);

      // Uses the same device filter as the other firmware commands, after the station files have
      // been deleted.
      List<BIrmBacnetDevice> devList = irmDevList.stream()
              .filter(d -> !d.isDisabled() && !d.isDown() && !d.isFault())
              .collect(Collectors.toList());
      if (devList.isEmpty()) {
        BDialog.error(getManager(), lexicon.getText("downloadFirmware.no.device"));
        return null;
      }

      Map<String, List<String>> incompleteDeviceModels = new HashMap<>();
      final BOrd firmwareFileOrd = BFileChooser.showOpen(getManager());
      BIrmConfig irmConfig = getIrmConfig();
      if (null != firmwareFileOrd) {
        BFirmwareDownloadConfigVector firmwareDownloadConfigVector = new BFirmwareDownloadConfigVector();
        final BIFile file = (BIFile) firmwareFileOrd.get();
        Map<String, List<BIrmBacnetDevice>> categorizedDeviceModels = new HashMap<>();
        // For a .fw archive, every peripheral tag maps to the whole device list, so a matching
        // .bin entry reaches every device. The map is cleared after extraction, so no device is
        // then reported as FIRMWARE_NOT_PRESENT.
        if (file.getExtension().equals("fw")) {

          for (String peripheralDeviceTag : FirmwareDownloadHelper.PERIPHERAL_DEVICE_TAGS) {
            categorizedDeviceModels.put(peripheralDeviceTag, devList);
          }
          extractAndCopyFirmwareFilesToStation(categorizedDeviceModels, firmwareDownloadConfigVector,
                  file, incompleteDeviceModels);
          categorizedDeviceModels.clear();
        } else if (file.getExtension().equals("bin")) {
          // A single .bin must carry a decodable header, a sequence number of at most 1 and the
          // peripheral product type. Each failure shows its own message and stops the command.
          initializeHeaderParser(file);
          if(null == parser) {
            BDialog.message(getManager(), lexicon.getText("downloadFirmware.header.not.valid"));
            return null;
          } else if (parser.getFileSequence() > 1) {
            BDialog.message(getManager(), lexicon.getText("downloadFirmware.sequencenumber.not.valid"));
            return null;
          } else if (!isPeripheralDeviceFW()) {
            BDialog.message(getManager(), lexicon.getText(FILE_NOT_COMPATIBLE_LEX));
            return null;
          }
          final String platformType = getFirmwarePlatformType(file);
          // The categorized map is empty on this path, so
          // getIncompleteDevicesAndUpdateFwConfigVector adds only the copy failures before it
          // submits.
          handleFirmwareValidationsAndStartFirmwareDownload(devList, file, platformType, firmwareDownloadConfigVector,
                  incompleteDeviceModels);
        } else {
          BDialog.message(getManager(), lexicon.getText("downloadFirmware.fileName.InCorrect"));
          return null;
        }
        getIncompleteDevicesAndUpdateFwConfigVector(incompleteDeviceModels, categorizedDeviceModels, irmConfig,
                firmwareDownloadConfigVector);
      }
    } catch (Exception e) {
      LOG.log(Level.WARNING, e.getMessage(), e);
      BDialog.message(getManager(), lexicon.getText("downloadPeripheralFirmware.Exception"));
    } finally {
        // Runs on every exit: it calls BIrmConfig.deleteFirmwareFiles, logging an IOException
        // rather than raising it, then re-enables the command and drops the header so no later
        // command reads it.
        try {
          BIrmConfig.deleteFirmwareFiles();
        } catch (IOException e) {
          LOG.log(Level.WARNING, e.getMessage(), e);
        }
      downloadPeripheralFirmware.setEnabled(true);
      parser = null;
    }
    return null;
  }

  private String isPeripheralFWFileValidationPass(BIFile file) {
    // Applies only to peripheral firmware; other files pass with null. The file size must equal
    // the length in its header, and then the size in whole KiB must not exceed 2048. For example,
    // 2,098,175 bytes gives 2048 and passes, while 2,100,000 bytes gives 2050 and fails.
    if (isPeripheralDeviceFW()) {
      if ((parser.getFirmwareFileLength()) != file.getSize()) {
        return lexicon.getText("downloadPeripheralFirmware.file.size.mismatch");
      } else if (2048L < (file.getSize()/1024L)) {
        return lexicon.getText("downloadPeripheralFirmware.file.size.exceeded", new Object[] { Integer.valueOf(2048) });
      }
    }
    return null;
  }

  /**
   * Clears parser when the file's header length field is zero or unreadable, so that no earlier
   * file's header is taken for this one. It decodes only when header bytes were obtained.
   */
  private void initializeHeaderParser(BIFile file) throws IOException {
    parser = null;
    byte[] headerData = getFirmwareHeaderData(file);
    if(null == headerData) {
      return;
    }
    // decode fills the fields that the later platform, model, version, sequence and peripheral
    // checks read.
    parser = new FirmwareHeaderParser(headerData);
    parser.decode();
  }

  private void getIncompleteDevicesAndUpdateFwConfigVector(Map<String, List<String>> incompleteDeviceModels,
                                                           Map<String, List<BIrmBacnetDevice>> categorizedDeviceModels,
                                                           BIrmConfig irmConfig, BFirmwareDownloadConfigVector firmwareDownloadConfigVector) throws Exception{
    // Every device still in a group had no matching file, so it is added under
    // FIRMWARE_NOT_PRESENT by its device name.
    for(Map.Entry<String, List<BIrmBacnetDevice>> entry : categorizedDeviceModels.entrySet()){
      for(BIrmBacnetDevice device : entry.getValue()){
        List<String> deviceList = incompleteDeviceModels.getOrDefault("FIRMWARE_NOT_PRESENT",new ArrayList<>());
        deviceList.add(device.getDeviceName());
        incompleteDeviceModels.put("FIRMWARE_NOT_PRESENT", deviceList);
      }
    }
    // Without an IRM config nothing is submitted, and the lists are dropped.
    if(null != irmConfig){
      BIncompleteDownloadConfigvector devListWithNoFW = new BIncompleteDownloadConfigvector();
      final List<String> getdevListNotPresent = incompleteDeviceModels.get("FIRMWARE_NOT_PRESENT");
      if (null != getdevListNotPresent) {
        getdevListNotPresent.forEach(d -> devListWithNoFW.add(SlotPath.escape(d), BString.make("")));
        firmwareDownloadConfigVector.add("FIRMWARE_NOT_PRESENT", devListWithNoFW);
      }
      BIncompleteDownloadConfigvector devListWithFWNotCopied = new BIncompleteDownloadConfigvector();
      final List<String> getdevListNotCopied = incompleteDeviceModels.get("FIRMWARE_NOT_COPIED");
      if (null != getdevListNotCopied) {
        getdevListNotCopied.forEach(d -> devListWithFWNotCopied.add(SlotPath.escape(d), BString.make("")));
        firmwareDownloadConfigVector.add("FIRMWARE_NOT_COPIED", devListWithFWNotCopied);
      }

      setJob(irmConfig.submitFirmwareDownloadJob(firmwareDownloadConfigVector));
    }
  }

  private void throwExceptionIfFileNotCompatible(final Map<String, List<BIrmBacnetDevice>> categorizedDeviceModels, final String fwModelName) throws FirmwareFileDownloadFailed {
    // Puts five device names on each line, each followed by a comma and three spaces, and
    // removeLastComma trims the tail. Seven devices give one line of five, a line break, and then
    // two.
    StringBuilder devicesWithNoFirmware = new StringBuilder();
    for (Map.Entry<String, List<BIrmBacnetDevice>> entrySet : categorizedDeviceModels.entrySet()) {
      final String modelType = entrySet.getKey();
      // The file's own model type is skipped, even if its group is still in the map.
      if (!fwModelName.equals(modelType)) {
        int count = 0;
        for (BIrmBacnetDevice device : categorizedDeviceModels.get(modelType)) {
          count++;
          devicesWithNoFirmware.append(device.getDeviceName() + ",   ");
          if(count==5) {
            count = 0;
            devicesWithNoFirmware.append("\n");
          }
        }
      }
    }
    FirmwareDownloadHelper.removeLastComma(devicesWithNoFirmware);
    if (devicesWithNoFirmware.length() > 0) {
      throw new FirmwareFileDownloadFailed(lexicon.getText(FILE_NOT_COMPATIBLE_LEX) + "\n" + devicesWithNoFirmware);
    }
  }

  private boolean validateDeviceModelsSelected(final String device1, final String device2) {
    // True when both devices belong to one of the four groups. Two devices in different groups, or
    // a device in no group, give false.
    return areBeatsDevices(device1, device2)
            || areFcuDevices(device1, device2)
            || areCompacVavDevices(device1, device2);
  }

  private boolean areCompacVavDevices(final String device1, final String device2) {
    return (DeviceModelEnum.isCompactVavDevice(device1)
            && DeviceModelEnum.isCompactVavDevice(device2));
  }

  private boolean areFcuDevices(final String device1, final String device2) {
    return (DeviceModelEnum.isFcuDevice(device1)
            && DeviceModelEnum.isFcuDevice(device2));
  }

  private boolean areBeatsDevices(final String device1, final String device2) {
    return (DeviceModelEnum.isBeatsVAVDevice(device1)
            && DeviceModelEnum.isBeatsVAVDevice(device2))
            || (DeviceModelEnum.isBeatsFcuDevice(device1)
            && DeviceModelEnum.isBeatsFcuDevice(device2));
  }

  private Map<String, List<BIrmBacnetDevice>> categorizeDeviceModels(final List<BIrmBacnetDevice> devList) {
    // Devices whose model name and hardware version map to no model type are left out of every
    // group. They receive no file and are not reported as missing.
    final Map<String, List<BIrmBacnetDevice>> categorizedDeviceMap = new HashMap<>();
    for (BIrmBacnetDevice deviceModel : devList) {
      validateAndAddDeviceToCategorizedDeviceMap(categorizedDeviceMap, deviceModel, FirmwareDownloadHelper.getDeviceModelName(deviceModel));
    }
    return categorizedDeviceMap;
  }

  private void validateAndAddDeviceToCategorizedDeviceMap(final Map<String, List<BIrmBacnetDevice>> categorizedDeviceMap, final BIrmBacnetDevice deviceModel, final String deviceModelName) {
    final int hardwareVersionForDevice = FirmwareDownloadHelper.getHardwareVersionForDevice(deviceModel);
    addDeviceToCategorizedDeviceMap(categorizedDeviceMap, deviceModel, deviceModelName, hardwareVersionForDevice);
  }

  private void addDeviceToCategorizedDeviceMap(final Map<String, List<BIrmBacnetDevice>> categorizedDeviceMap, final BIrmBacnetDevice deviceModel, final String deviceModelName, final int hardwareVersion) {
    final String deviceModelType = FirmwareDownloadHelper.getDeviceModelType(deviceModelName, hardwareVersion);
    if(null != deviceModelType) {
      final List<BIrmBacnetDevice> deviceList = categorizedDeviceMap.getOrDefault(deviceModelType, new ArrayList<>());
      deviceList.add(deviceModel);
      categorizedDeviceMap.put(deviceModelType, deviceList);
    }
  }

  private void extractAndCopyFirmwareFilesToStation(Map<String, List<BIrmBacnetDevice>> categorizedDeviceModels,
                                                    BFirmwareDownloadConfigVector firmwareDownloadConfigVector,
                                                    final BIFile file, Map<String, List<String>> incompleteDeviceModels) throws IOException {
    // The archive is opened over the chosen file's store, and the zip is closed in finally even
    // when an entry fails.
    final BIFileStore fileStore = file.getStore();
    final BZipFile zipFile = new BZipFile(fileStore);
    try {
      final BZipSpace zipSpace = new BZipSpace(zipFile);
      final BIFile[] files = zipSpace.listFiles();
      for (BIFile firmwareFile : files) {
        // The header is read again for each entry, so the shared parser always describes the entry
        // being copied. A non-.bin entry still resets it.
        initializeHeaderParser(firmwareFile);
        copyFirmwareFilesToStation(categorizedDeviceModels, firmwareFile, firmwareDownloadConfigVector,
                                             incompleteDeviceModels);
      }
    } finally {
      zipFile.close();
    }
  }

  /**
   * Only .bin entries count, and the model group read from the file must be a key of the map. A
   * group is removed once it takes the file, so each group takes one file, and any group still left is
   * later reported as FIRMWARE_NOT_PRESENT. Peripheral firmware keeps its group, so further files
   * in the same archive reach the same devices.
   */
  private void copyFirmwareFilesToStation(final Map<String, List<BIrmBacnetDevice>> categorizedDeviceModels, final BIFile firmwareFile,
                                          BFirmwareDownloadConfigVector firmwareDownloadConfigVector,
                                          Map<String, List<String>> incompleteDeviceModels) throws IOException {
    if(firmwareFile.getExtension().contains("bin")) {
      final String platformType = getFirmwarePlatformType(firmwareFile);
      final String fwModelName = getDeviceModelGroupFromFW(firmwareFile, platformType);
      if(categorizedDeviceModels.containsKey(fwModelName)) {
        final List<BIrmBacnetDevice> deviceList = categorizedDeviceModels.get(fwModelName);
        if(saveFirmwareInStation(deviceList, firmwareFile, platformType, firmwareDownloadConfigVector,
                                          incompleteDeviceModels) && !isPeripheralDeviceFW())
          categorizedDeviceModels.remove(fwModelName);
      }
    }
  }


  private boolean saveFirmwareInStation(List<BIrmBacnetDevice> devList, BIFile file, String platformType, BFirmwareDownloadConfigVector firmwareDownloadConfigVector,
                                     Map<String, List<String>> incompleteDeviceModels)
          throws IOException {
    // Rejects any platform that is not BEATS, IRM or peripheral, so BLE files fail here. A
    // DYNAMIC_HEADER file passes only when it is peripheral firmware.
    if(!isBeatsFW(platformType) && !isIRMFW(platformType) && !isPeripheralDeviceFW()){
      BDialog.message(getManager(), lexicon.getText("downloadFirmware.fileName.InCorrect"));
      return false;
    }
    boolean isValidFile = false;
    // Peripheral firmware skips the per-device model check, while other files must be compatible
    // with every device in the group.
    if (isPeripheralDeviceFW()) {
      isValidFile = true;
    } else {
      isValidFile = isFirmwareValidForSelectedDeviceModels(file, devList, platformType);
    }
    LOG.finer("firmware model check '" + isValidFile + "'");
    if(isValidFile){
      return handleFirmwareValidationsAndStartFirmwareDownload(devList, file, platformType, firmwareDownloadConfigVector,
                                           incompleteDeviceModels);
    }
    return isValidFile;

  }

  /**
   * Runs the checks in order: peripheral size, version, model group, then reserving the station
   * file. Each failure shows a message and returns false without adding the devices to any list,
   * so their model group is kept and its devices are reported FIRMWARE_NOT_PRESENT. Only a failed
   * copy is recorded, as FIRMWARE_NOT_COPIED. True means the devices were put in a list.
   */
  private boolean handleFirmwareValidationsAndStartFirmwareDownload(List<BIrmBacnetDevice> devList, BIFile file, String platformType,
                                                                 BFirmwareDownloadConfigVector firmwareDownloadConfigVector,
                                                                 Map<String, List<String>> incompleteDeviceModels) throws IOException {

    String error = isPeripheralFWFileValidationPass(file);
    if (null != error) {
      BDialog.message(getManager(), error);
      return false;
    }

    final String versionFromFirmware = getFirmwareVersion(file, platformType);
    LOG.finer("versionFromFirmware '" + versionFromFirmware + "'");
    if(null == versionFromFirmware){
      BDialog.message(getManager(), lexicon.getText("downloadFirmware.fileName.InCorrect"));
      return false;
    }
    final String fwModelName = getDeviceModelGroupFromFW(file, platformType);
    LOG.finer("modelNameFromFirmware '" + fwModelName + "'");
    if(null == fwModelName){
      BDialog.message(getManager(), lexicon.getText("downloadFirmware.fileName.InCorrect"));
      return false;
    }
    int fwSequenzNumber = getSequenceNumber(platformType);
    String peripheralSequenceNumber = "";
    if (isPeripheralDeviceFW()) {
      peripheralSequenceNumber = "_SQNO"+fwSequenzNumber;
    }
    final String fileName = "BEATS_UNITARY_"+ fwModelName +"_V"+versionFromFirmware + peripheralSequenceNumber +".bin";
    BIrmConfig irmConfig = getIrmConfig();
    // The station must answer SUCCESS before any bytes are sent. Any other answer is shown as it
    // is, and the devices join no list.
    final BString message = irmConfig.initiateFirmwareFileCopy(BString.make(fileName));
    if(!BString.make("SUCCESS").equals(message)){
      BDialog.message(getManager(), message);
      return false;
    }
    // The copy result decides, in downloadFirmwareToController, whether the devices get a download
    // entry or go under FIRMWARE_NOT_COPIED. Either way this method returns true.
    final String copySuccess = copyBinaries(irmConfig, versionFromFirmware, file, platformType, fileName);
    LOG.finer(()-> "handleFirmwareValidationsAndStartFirmwareDownload copyed file "+fileName+" success " + copySuccess);
    downloadFirmwareToController(devList, versionFromFirmware, fileName, copySuccess, firmwareDownloadConfigVector,
            incompleteDeviceModels);
    return true;
  }

  private void downloadFirmwareToController(final List<BIrmBacnetDevice> devList, final String versionFromFirmware,
                                            final String fileName, final String copySuccess,
                                            BFirmwareDownloadConfigVector firmwareDownloadConfigVector,
                                            Map<String, List<String>> incompleteDeviceModels) {
    // On success, one entry keyed by the escaped file name carries every device identification,
    // the file name and the version.
    if("SUCCESS".equals(copySuccess)) {
      final BVector devices = new BVector();
      devList.forEach(d -> devices.add("Dev_?", BString.make(d.getIdentification())));
      final BFirmwareDownloadConfig configObj = BFirmwareDownloadConfig.make();
      configObj.setDeviceList(devices);
      configObj.setFileName(fileName);
      configObj.setFirmwareVersion(versionFromFirmware);
      firmwareDownloadConfigVector.add(SlotPath.escape(fileName), configObj);
    } else {
      // On a failed copy, no entry is made, and each device's name is added to the shared
      // FIRMWARE_NOT_COPIED list.
      for (final BIrmBacnetDevice device : devList) {
        final List<String> deviceList = incompleteDeviceModels.getOrDefault("FIRMWARE_NOT_COPIED",new ArrayList<>());
        deviceList.add(device.getDeviceName());
        incompleteDeviceModels.put("FIRMWARE_NOT_COPIED", deviceList);
      }
    }
  }

  /*--------------------------------------------------------------
   * ExportBalancingObjects
   *-------------------------------------------------------------*/
  public CommandArtifact doExportBalancingObjects()
  {
    // Get confirmation
    int ok = BDialog.confirm(getManager(),
            lexicon.get("exportBalancingObjects.title"),
            lexicon.get("exportBalancingObjects.confirm"));
    if (ok != 4) {
      return null;
    }

    // Export and import below run for every selected device, including those inside folders, and
    // each job is started through the first device.
    BIrmBatchJobConfig config = new BIrmBatchJobConfig();
    config.setIrmBatchOperation(
      NanoJobContext.Operation.EXPORT_BALANCING_OBJECTS.ordinal());
    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();
    BIrmBacnetDevice startDevice = setDeviceList("exportBalancingObjects", devs, config);
    try
    {
      if (startDevice != null) {
        setJob(startDevice.exportBalancingObjects(config));
      }
      else {
        LOG.log(Level.INFO, "No device is selected to Export BalancingObjects");
      }
    }catch (Exception e) {
      LOG.log(Level.WARNING,e.getMessage(),e);
      LOG.log(Level.FINE, "{0}: doExportBalancingObjects can not start job", new Object[]
        {this});
    }
    return null;
  }
  /*--------------------------------------------------------------
   * ImportBalancingObjects
   *-------------------------------------------------------------*/
  public CommandArtifact doImportBalancingObjects()
  {
    // Get confirmation
    int ok = BDialog.confirm(getManager(),
            lexicon.get("importBalancingObjects.title"),
            lexicon.get("importBalancingObjects.confirm"));
    if (ok != 4) {
      return null;
    }

    BIrmBatchJobConfig config = new BIrmBatchJobConfig();
    config.setIrmBatchOperation(
      NanoJobContext.Operation.IMPORT_BALANCING_OBJECTS.ordinal());

    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();
    BIrmBacnetDevice startDevice = setDeviceList("importBalancingObjects", devs, config);
    try
    {
      if (startDevice != null) {
        setJob(startDevice.importBalancingObjects(config));
      }
      else {
        LOG.log(Level.INFO, "No device is selected to Import BalancingObjects");
      }
    }catch (Exception e) {
      LOG.log(Level.WARNING,e.getMessage(),e);
      LOG.log(Level.FINE, "{0}: doImportBalancingObjects can not start job", new Object[]
        {this});
    }
    return null;
  }
  public CommandArtifact doGenerateBalancingReport()
    throws Exception
  {
    BGenerateBalancingReportArguments generateBalancingReportArgs =
      new BGenerateBalancingReportArguments();
    // The last report option is preselected from the IRM config and is saved back only after OK.
    BReportGenerationParameterEnum reportGenerationParameterEnum =
      getIrmConfig().getLastSelectedBalancingReportOption();
    generateBalancingReportArgs.setReportOption(
      BReportGenerationParameterEnum.make(reportGenerationParameterEnum.getOrdinal()));
    BObject buttonOkCancel = BWbFieldEditor.dialog(getManager(), lexicon.get("balancingReport.title"),
      generateBalancingReportArgs);
    if (null == buttonOkCancel) {
      return null;
    }
    getIrmConfig().setLastSelectedBalancingReportOption(
      BReportGenerationParameterEnum.make(generateBalancingReportArgs.getReportOption().getOrdinal()));
    BIrmBatchJobConfig config = new BIrmBatchJobConfig();
    // The job carries the whole argument component, not just the chosen option.
    config.setReportOption(generateBalancingReportArgs);
    config.setIrmBatchOperation(
      NanoJobContext.Operation.GENERATE_BALANCING_REPORT.ordinal());
    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();
    BIrmBacnetDevice startDevice = setDeviceList("balancingReportGeneration", devs, config);
    try
    {
      if (startDevice != null) {
        setJob(startDevice.generateBalancingReport(config));
      }
      else {
        LOG.log(Level.INFO, "No device is selected for balancing report generation");
      }
    }catch (Exception e) {
      LOG.log(Level.WARNING,e.getMessage(),e);
      LOG.log(Level.FINE, "{0}: doGenerateBalancingReport can not start job", new Object[]
        {this});
    }
    return null;
  }


  public CommandArtifact doIPConfiguration() throws Exception {
    List<BIrmBacnetDevice> devs = new ArrayList<>();
    BComponent[] devices = getSelectedComponents();
    BVector irmIPDeviceOrdDetails = new BVector();
    // The reference network number is taken before the loop, from the first IP-model IRM device
    // whose number is above -1.
    int networkNumber = getValidNetworkNumberToPopulateDevices(devices);
    for (int i = 0; i < devices.length; i++) {
      // This is an exact type match, so subclasses of BIrmBacnetDevice and folders are not
      // included.
      if (devices[i].getType().equals(BIrmBacnetDevice.TYPE)) {

        BIrmBacnetDevice device = (BIrmBacnetDevice) devices[i];
        int deviceNetworkNumber = device.getAddress().getNetworkNumber();
        if(DeviceModelEnum.isIpDevice(device.getDeviceModelName().getTag())) {

          // The component at index 0 is taken whatever its network, and later IP devices only when
          // they are on the reference network. With numbers -1, 5 and 7, the reference is 5, so
          // the first and second devices are taken and the third is skipped.
          if(i> 0) {
            if(deviceNetworkNumber == networkNumber) {
              irmIPDeviceOrdDetails.add("name?",device.getHandleOrd());
              devs.add(device);
            }
          } else {
            irmIPDeviceOrdDetails.add("name?",device.getHandleOrd());
            devs.add(device);
          }
        }
      }
    }

    BIrmConfig irmConfig = getIrmConfig();
    // The IRM config builds the batch table from the handle ords. An empty result has no rows, and
    // a warning is shown in place of the dialog.
    BVector updatedDeviceDetails = irmConfig.updateIpBatchTableComponent(irmIPDeviceOrdDetails);
    if(updatedDeviceDetails.getDynamicPropertiesArray().length <=0) {
      String title = lexicon.get("BatchIpSettings.TITLE_MSG");
      String msg = lexicon.getText("Batch_Ip_Msg.WARNING_MSG");
      BDialog.warning(getManager(),title,msg);
    }else {
      // The dialog gets the manager's network and the IRM config before it is sized, centred on
      // its owner and opened.
      BIrmBatchEditIPDialog obj = new BIrmBatchEditIPDialog(updatedDeviceDetails);
      obj.setDeviceNetwork(((BIrmBacnetDeviceManager)getManager()).getNetwork());
      obj.setIrmConfig(getIrmConfig());
      obj.setScreenSizeToPreferredSize();
      obj.setBoundsCenteredOnOwner();
      obj.open();
      handleIpConfigEditDialogResult(devs, obj);
    }
    return null;
  }

  private void handleIpConfigEditDialogResult(List<BIrmBacnetDevice> devs, BIrmBatchEditIPDialog obj) {
    // Only the result 1 starts a job. That job carries the dialog's edited table component and the
    // devices collected in doIPConfiguration.
    if (obj.getDialogBoxResult() == 1) {
      BIrmBatchJobConfig config = new BIrmBatchJobConfig();
      config.setBatchIpConfigViewDevice(obj.getMasterComp());
      config.setIrmBatchOperation(NanoJobContext.Operation.BATCH_IP_WRITE.ordinal());
      BIrmBacnetDevice startDevice = setDeviceList("ipConfiguration", devs, config);
      try {
        if (startDevice != null) {
          setJob(startDevice.irmIpConfig(config));
        } else {
          LOG.log(Level.INFO, "No device is selected to configure IP settings");
        }
      } catch (Exception e) {
        LOG.log(Level.WARNING, e.getMessage(), e);
        LOG.log(Level.FINE, "{0}: IpConfig can not start job", new Object[]
                { this });
      }
    }
  }

  /**
   * Returns the network number of the first IRM device of an IP model whose number is above -1.
   * For example, numbers [-1, 5, 7] give 5. If no device has one, the result is at most -1.
   */
  private int getValidNetworkNumberToPopulateDevices(BComponent[] devices) {

    int networkNumber = INVALID_NETWORK;
    for(int i=0; i<devices.length; i++) {
      if (devices[i].getType().equals(BIrmBacnetDevice.TYPE)
          && DeviceModelEnum.isIpDevice(((BIrmBacnetDevice) devices[i]).getDeviceModelName().getTag())) {
        networkNumber = ((BIrmBacnetDevice) devices[i]).getAddress().getNetworkNumber();
        if(networkNumber > INVALID_NETWORK) {
          return networkNumber;
        }
      }
    }
    return networkNumber;
  }

  public CommandArtifact doRenameBacnetObjects()
    throws Exception
  {
    List<BIrmBacnetDevice> devs = getAllSelectedIrmDevicesAndFolders();
    BRenameBacnetObjects renameConfig = new BRenameBacnetObjects();
    // With one device, that device's own rename settings are leased and edited. With several
    // devices, a fresh default object is used for all of them.
    if (devs.size() == 1) {
      renameConfig = devs.get(0).getRenameBacnetObjects();
      renameConfig.lease();
    }
    BObject buttonOkCancel =
      BWbFieldEditor.dialog(getManager(), lexicon.get("renameBacnetObjects.title"),
                                   renameConfig);
    if (null == buttonOkCancel) {
      return null;
    }
    BIrmBatchJobConfig config = new BIrmBatchJobConfig();
    config.setIrmBatchOperation(NanoJobContext.Operation.RENAME_BACNET_OBJECTS.ordinal());
    // The enabled flag and the prefix and suffix patterns are read from renameConfig after the
    // dialog and copied into the job.
    config.setRenameBacnetObjectsEnabled(renameConfig.getEnabled());
    config.setRenameBacnetObjectsPrefix(renameConfig.getPrefixPattern());
    config.setRenameBacnetObjectsSuffix(renameConfig.getSuffixPattern());

    BIrmBacnetDevice startDevice = setDeviceList("renameBacnetObjects", devs, config);
    try {
      if (startDevice != null)
      {
        setJob(startDevice.irmRenameBacnetObjects(config));
      }
      else
      {
        LOG.log(Level.INFO, "No device is selected to configure Rename Bacnet Objects");
      }
    }
    catch (Exception e) {
      LOG.log(Level.WARNING,e.getMessage(),e);
      LOG.log(Level.FINE, "{0}: Rename Bacnet Objects can not start job", new Object[]
        {this});
    }
    return null;
  }

  private boolean isFirmwareValidForSelectedDeviceModels(final BIFile file, final List<BIrmBacnetDevice> devList, String platformType) throws IOException {
    // A null group accepts the file outright. A non-empty group must be compatible with every
    // device's model name, and an empty one falls back to matching the file name. The first
    // failing device returns false, and an empty list returns true.
    String firmwareModelName = getDeviceModelGroupFromFW(file, platformType);
    final String filename = file.getFileName();
    if((null == firmwareModelName)) {
      return true;
    }
    LOG.finer("firmwareModelName in firmware file '" + firmwareModelName + "'");
    for(int j = 0; j < devList.size(); j++) {
      final String modelName = devList.get(j).getConfig().getDeviceObject().getModelName();
      LOG.finer("modelName from device '" + modelName + "'");
      boolean isValid;
      if(firmwareModelName.length() > 0) {
        isValid = DeviceModelEnum.isModelCompatible(modelName, firmwareModelName);
        LOG.finer("is Model compatible '" + isValid + "'");
      } else {
        isValid = isFileValidForDeviceFileName(modelName,filename);
        LOG.finer("is file valid for device '" + isValid + "'");
      }
      if (!isValid) {
        return false;
      }
    }
    return true;
  }

  private String getDeviceModelGroupFromFW(final BIFile file,  String platformType) throws IOException {
    // A parsed dynamic header supplies the tag directly. Otherwise the name is read at a fixed
    // offset for each platform: 24 characters at 32 for BEATS, 10 at 32 for BLE, and 16 at 4 for
    // the rest.
    if("DYNAMIC_HEADER".equals(platformType) && null != parser){
      return parser.getDeviceTag();
    }
    int modelNameLen,modelNameOff;
    if(isBeatsFW(platformType)) {
      modelNameLen = 24;
      modelNameOff = 32;
    }
    else if(isBLEFW(platformType)) {
      modelNameLen = 10;
      modelNameOff = 32;
    }
    else {
      modelNameLen = 16;
      modelNameOff = 4;
    }

    // Reading stops at the first zero byte. Unused slots stay zero, and trim removes them. If the
    // skip falls short, the result is an empty string.
    final char[] chars = new char[modelNameLen];
    int i = 0;
    try (final InputStream ipstream = file.getInputStream()) {
      final long count = ipstream.skip(modelNameOff);
      if(count == modelNameOff) {
        for (; i<modelNameLen; i++) {
          final int data = ipstream.read();
          if(data == 0) break;
          chars[i] = (char)(data);
        }
        return new String(chars).trim();
      }
    }
    return "";
  }

  private int getSequenceNumber(String platformType) {
    // Returns 0 unless the file has a parsed dynamic header, in which case the header's file
    // sequence is used.
    if ("DYNAMIC_HEADER".equals(platformType) && null != parser) {
      return parser.getFileSequence();
    }
    return 0;
  }

  private boolean isFileValidForDeviceFileName(String deviceModel, String filename) {
    // FCU models accept a name containing -fcu_ in any case, or one matching the older image
    // pattern. The VA423B24N model accepts a name containing -vav_. Every other case logs a
    // warning and returns false.
    if ( DeviceModelEnum.getFCUModels().contains(deviceModel) ) {
      final Pattern fcuOldPattern = Pattern.compile("IRMN4-IMG_V\\d.\\d.\\d.\\d.bin");
      if(filename.toLowerCase(Locale.ROOT).contains("-fcu_") || fcuOldPattern.matcher(filename).matches()) {
        return true;
      }
    } else if( DeviceModelEnum.VA423B24N.getModelName().equalsIgnoreCase(deviceModel)
            && filename.toLowerCase(Locale.ROOT).contains("-vav_") ) {
      return true;
    }
    LOG.log(Level.WARNING,lexicon.getText("BFirmwareDownloadJob.FIRMWARE_NOT_COMPATIBLE_WITH_MDOEL"));
    return false;
  }

  private String getFirmwareVersion(BIFile file, String platformType) throws IOException {
    // A parsed dynamic header gives the version directly. Otherwise it is read at a fixed offset:
    // 11 characters at 20 for BEATS and BLE, and 8 at 256 for the rest.
    if("DYNAMIC_HEADER" == platformType && null != parser){
      return parser.getFirmwareVersion();
    }
    int versionLen,versionOff;
    if(isBeatsFW(platformType) || isBLEFW(platformType)) {
      versionLen = 11;
      versionOff = 20;
    }
    else {
      versionLen = 8;
      versionOff = 256;
    }
    final char[] chars = new char[versionLen];
    int i = 0;
    String firmwareVersion = null;
    final String fileName = file.getFileName();
    try (final InputStream ipstream = file.getInputStream()) {
      final long count = ipstream.skip(versionOff);
      if(count == versionOff) {
        for (; i<versionLen; i++) {
          final int data = ipstream.read();
          chars[i] = (char)(data);
        }
        firmwareVersion = new String(chars).trim();
        // When the header text is empty or does not fit the four-part pattern, the text between
        // the last _V and .bin in the file name is used, so X_V1.2.3.4.bin gives 1.2.3.4. Null is
        // returned when neither source yields a version.
        if((firmwareVersion.length() <= 0) || !firmwareVersion.matches("(\\d+).(\\d+).(\\d+).(\\d+)")){
          firmwareVersion = fileName.substring(fileName.lastIndexOf("_V") + "_V".length(), fileName.indexOf(".bin"));
        }
        if(null != firmwareVersion && firmwareVersion.matches("(\\d+).(\\d+).(\\d+).(\\d+)")){
          return firmwareVersion;
        }
      }
    }
    return null;
  }

  /**
   * Sends the file to the station through copyBinaryString in pieces of at most 5000 bytes. For a
   * BEATS file of 12,064 bytes, the pieces start at 64, 5064 and 10064, which makes three calls.
   * The first answer other than SUCCESS stops the loop and is returned as text.
   */
  public String copyBinaries(BIrmConfig irmConfig, String versionFromFirmware, BIFile file, String platformType, String fileName) throws IOException {
    try(final ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        final InputStream ipstrear = file.getInputStream()) {
      FileUtil.pipe(ipstrear, outstream);
      final byte[] byteArray = outstream.toByteArray();
      BString message = BString.DEFAULT;
      int i = 0;
      if(isBeatsFW(platformType)) {
        // skip the BEATS file header
        i = 64;
      }
      // send the binary in base64 encoded chunks
      while(i < byteArray.length) {
        // Math.min cuts the last piece at the end of the array, so it may be shorter than 5000
        // bytes.
        final byte[] temp = Arrays.copyOfRange(byteArray, i, Math.min((i+5000),
                                                                         byteArray.length));
        final String base64String = new String(Base64.getEncoder().encode(temp), StandardCharsets.US_ASCII);
        message = irmConfig.copyBinaryString(BFirmwareDownloadConfig.make(fileName, base64String, versionFromFirmware));
        if(BString.make("SUCCESS").equals(message)) {
          i+= 5000;
        }else {
          break;
        }
      }
      if (!BString.make("SUCCESS").equals(message)) {
        return message.toString();
      }
    }
    return "SUCCESS";
  }

  /**
   * Classifies the file by its header through getFirmwarePlatformType.
   */
  private boolean isBeatsSupportedFW(final BIFile file) throws IOException {
    return isBeatsFW(getFirmwarePlatformType(file));
  }

  private String getFirmwarePlatformType(final BIFile file) throws IOException {
    // Reads up to 16 characters after the first four bytes, stopping at a zero byte. NEW_HEADER
    // means BEATS and NORDIC_BLE_FW means BLE. Otherwise a parser holding a header length above
    // zero gives DYNAMIC_HEADER, and anything else, including a short file, is IRM.
    final char[] chars = new char[16];
    int i = 0;
    try (final InputStream ipstream = file.getInputStream()) {
      final long count = ipstream.skip(4L);
      if(count == 4L) {
        for(; i < 16; i++) {
          final int data = ipstream.read();
          if(data == 0) {
            break;
          }
          chars[i] = (char)(data);
        }
        final String headerName = new String(chars).trim();
        if(headerName.equals("NEW_HEADER")) {
          return "BEATS";
        }
        if(headerName.equals("NORDIC_BLE_FW")) {
          return "BLE";
        }
        else if(null!= parser && parser.getHeaderLength() > 0) {
          return "DYNAMIC_HEADER";
        }
        return "IRM";
      }
    }
    return "IRM";
  }

  private byte[] getFirmwareHeaderData(BIFile file) {
    // Reads the whole file. The first two bytes hold the header length, and the copy spans that
    // length plus those two bytes, so a value of 30 gives 32 bytes. A zero length returns null,
    // and a file too short for the copy is logged and also returns null.
    final int HEADER_LENGTH = 2;
    byte[] fwData = null;
    try {
      final byte[] fwFile = file.read();
      final byte[] headerLengthField = new byte[HEADER_LENGTH];
      System.arraycopy(fwFile, 0, headerLengthField, 0, HEADER_LENGTH);
      final int  headerLengthInt = ByteArrayUtil.readShort(headerLengthField, 0);
      if(headerLengthInt == 0) {
        return fwData;
      }

      final int headerLengthComplete = headerLengthInt + HEADER_LENGTH;
      fwData = new byte[headerLengthComplete];
      System.arraycopy(fwFile, 0, fwData, 0, headerLengthComplete);
    } catch (Exception e){
      LOG. log (Level. WARNING, MessageFormat.format ("The selected file doesnot have correct header data: {0}",
              e. getMessage () ));
      e.printStackTrace();
      fwData = null;
    }
    return fwData;
  }

  /**
   * The platform tags are compared with equals against the strings that getFirmwarePlatformType
   * returns.
   */
  private boolean isBeatsFW(String platformType) {
    return  platformType.equals("BEATS");
  }
  private boolean isIRMFW(String platformType) {
    return  platformType.equals("IRM");
  }
  private boolean isBLEFW(String platformType) {
    return platformType.equals("BLE");
  }

  /**
   * Peripheral firmware is recognised only through a parsed header whose product type identifier
   * is F, in either case.
   */
  private boolean isPeripheralDeviceFW() {
    if (null == parser) {
      return false;
    }
    return parser.getProductTypeIdentifier().equalsIgnoreCase("F");
  }

  /*--------------------------------------------------------------
    * Manager commands delegating to the doXXX functions
    *-------------------------------------------------------------*/
  class SetAsSource extends MgrCommand
  {
    /**
     * Each inner command binds one lexicon key, which supplies its label, to one doXXX method, and
     * uses the manager widget as its owner.
     */
    SetAsSource(BWidget owner) { super(owner, lexicon, "setAsSource"); }
    public CommandArtifact doInvoke() { return doSetAsSource(); }
  }
  class SetAsTarget extends MgrCommand
  {
    SetAsTarget(BWidget owner) { super(owner, lexicon, "setAsTarget"); }
    public CommandArtifact doInvoke() { return doSetAsTarget(); }
  }
  class SetAsNone extends MgrCommand
  {
    SetAsNone(BWidget owner) { super(owner, lexicon, "setAsNone"); }
    public CommandArtifact doInvoke() { return doSetAsNone(); }
  }
  class MasterSync extends MgrCommand
  {
    MasterSync(BWidget owner) { super(owner, lexicon, "masterSync"); }
    public CommandArtifact doInvoke() { return doMasterSync(); }
  }
  class Learn extends MgrCommand
  {
    Learn(BWidget owner) { super(owner, lexicon, "learn"); }
    public CommandArtifact doInvoke() { return doLearn(); }
  }
  class Teach extends MgrCommand
  {
    Teach(BWidget owner) { super(owner, lexicon, "teach"); }
    public CommandArtifact doInvoke() throws Exception { return doTeach(); }
  }

  class FullApplicationTeach extends MgrCommand
  {
    FullApplicationTeach(BWidget owner) { super(owner, lexicon, "fullApplicationTeach"); }
    public CommandArtifact doInvoke() throws Exception { return doFullTeach(); }
  }
  class Clear extends MgrCommand
  {
    Clear(BWidget owner) { super(owner, lexicon, "clear"); }
    public CommandArtifact doInvoke() { return doClear(); }
  }
  class ClearProject extends MgrCommand
  {
    ClearProject(BWidget owner) { super(owner, lexicon, "clearProject"); }
    public CommandArtifact doInvoke() throws Exception { return doClearProject(); }
  }
  class MacConfig extends MgrCommand
  {
    MacConfig(BWidget owner) { super(owner, lexicon, "macConfig"); }
    public CommandArtifact doInvoke() throws Exception { return doSetMacConfig(); }
  }
  class SwapIn extends MgrCommand
  {
    SwapIn(BWidget owner) { super(owner, lexicon, "swapIn"); }
    public CommandArtifact doInvoke() throws Exception{ return doSwapIn(); }
  }
  class SwapOut extends MgrCommand
  {
    SwapOut(BWidget owner) { super(owner, lexicon, "swapOut"); }
    public CommandArtifact doInvoke() throws Exception{ return doSwapOut(); }
  }
  class UpdateAllBacnetObjects extends MgrCommand
  {
    UpdateAllBacnetObjects(BWidget owner) {
      super(owner, lexicon, "updateAllBacnetObjects"); }
    public CommandArtifact doInvoke() throws Exception
    { return doUpdateAllBacnetObjects(); }
  }
  class BLEConfiguration extends MgrCommand
  {
    BLEConfiguration(BWidget owner) { super(owner, lexicon, "bleConfiguration"); }
    public CommandArtifact doInvoke() throws Exception { return doUpdateBleConfiguration(); }
  }
  class SplitOff extends MgrCommand
  {
    SplitOff(BWidget owner) { super(owner, lexicon, "splitOff"); }
    public CommandArtifact doInvoke() throws Exception { return doSplitOff(); }
  }
  class CloneApplication extends MgrCommand
  {
    CloneApplication(BWidget owner) { super(owner, lexicon, "cloneApp"); }
    public CommandArtifact doInvoke() throws Exception { return doCloneApplication(); }
  }
  class DownloadBLEFirmware extends MgrCommand
  {
    DownloadBLEFirmware(BWidget owner) { super(owner, lexicon, "downloadBLEFirmware"); }
    public CommandArtifact doInvoke() throws Exception { return doDownloadBLEFirmware(); }
  }
  class DownloadFirmware extends MgrCommand
  {
    DownloadFirmware(BWidget owner) { super(owner, lexicon, "downloadFirmware"); }
    public CommandArtifact doInvoke() throws Exception { return doDownloadFirmware(); }
  }
  class DownloadPeripheralFirmware extends MgrCommand {
    DownloadPeripheralFirmware(BWidget owner) { super(owner, lexicon, "downloadPeripheralFirmware"); }
    public CommandArtifact doInvoke() throws Exception { return doDownloadPeripheralFirmware(); }
  }

  class ExportBalancingObjects extends MgrCommand
  {
    ExportBalancingObjects(BWidget owner) { super(owner, lexicon, "exportBalancingObjects"); }
    public CommandArtifact doInvoke() throws Exception { return doExportBalancingObjects(); }
  }
  class ImportBalancingObjects extends MgrCommand
  {
    ImportBalancingObjects(BWidget owner) { super(owner, lexicon, "importBalancingObjects"); }
    public CommandArtifact doInvoke() throws Exception { return doImportBalancingObjects(); }
  }
  class BalancingReportGeneration extends MgrCommand
  {
    /**
     * Uses the balancingReport key, the same prefix as the report dialog title, rather than the
     * class name.
     */
    BalancingReportGeneration(BWidget owner) { super(owner, lexicon, "balancingReport"); }
    public CommandArtifact doInvoke() throws Exception{ return doGenerateBalancingReport(); }
  }
  class IPConfiguration extends MgrCommand {
    IPConfiguration(BWidget owner) { super(owner, lexicon, "ipConfiguration"); }
    public CommandArtifact doInvoke() throws Exception { return doIPConfiguration(); }
  }

  class RenameBacnetObjects extends MgrCommand
  {
    RenameBacnetObjects(BWidget owner) { super(owner, lexicon, "renameBacnetObjects"); }
    public CommandArtifact doInvoke() throws Exception { return doRenameBacnetObjects(); }
  }
  /**
   * Looked up again from the manager's network on each call rather than kept in a field.
   */
  private BIrmConfig getIrmConfig() {
    return BIrmConfig.getInstance(((BIrmBacnetDeviceManager)getManager()).getNetwork());
  }
}
