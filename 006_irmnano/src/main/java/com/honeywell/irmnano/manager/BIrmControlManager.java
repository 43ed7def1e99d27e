package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.composite.BIIRMSupportedComponent;
import com.honeywell.irmnano.fbfactory.BINanoControl;
import com.honeywell.irmnano.fbfactory.BIOTerminalWithPin;
import com.honeywell.irmnano.fbfactory.BIrmParameter;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.util.ComponentHelper;

import com.honeywell.irmnano.protocol.NanoChildDescriptor;
import com.tridium.bacnet.asn.AsnUtil;

import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The manager of an IRM program. The program's folders report their changes, links and renames
 * here; it counts the program's links and changes and tells whether an edit may go on.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "linkCount", type = "baja:Integer", defaultValue = "0", flags = 3),
    @NiagaraProperty(name = "changeCount", type = "baja:Integer", defaultValue = "0", flags = 3),
    @NiagaraProperty(name = "deviceModelName", type = "baja:DynamicEnum", defaultValue = "BDynamicEnum.DEFAULT", flags = 0),
    @NiagaraProperty(name = "controllerVersion", type = "baja:String", defaultValue = "", flags = 0),
    @NiagaraProperty(name = "numberOfFunctionBlocks", type = "baja:Integer", defaultValue = "0", flags = 3)
  }
)
public class BIrmControlManager extends BComponent
{
  /** -- Number of links between components of the program. */
  public static final Property linkCount = newProperty(3, 0, null);
  public int getLinkCount() { return getInt(linkCount); }

  /** -- Number of changes reported since the program was last in step with the controller. */
  public static final Property changeCount = newProperty(3, 0, null);
  public int getChangeCount() { return getInt(changeCount); }

  /** -- The controller model of the program (the tag is the model name); the default while none is known. */
  public static final Property deviceModelName = newProperty(0, BDynamicEnum.DEFAULT, null);
  public BEnum getDeviceModelName() { return (BEnum)get(deviceModelName); }

  /** -- The dotted version of the controller's firmware; empty while not known. */
  public static final Property controllerVersion = newProperty(0, "", null);
  public String getControllerVersion() { return getString(controllerVersion); }

  /** -- Number of function blocks the controller holds; a terminal without a pin is none. */
  public static final Property numberOfFunctionBlocks = newProperty(3, 0, null);
  public int getNumberOfFunctionBlocks() { return getInt(numberOfFunctionBlocks); }
  public void setNumberOfFunctionBlocks(int v) { setInt(numberOfFunctionBlocks, v, null); }

  //region Batch operations and sync: properties
  /** -- The sync state's display text, as the sync monitor found it last. */
  public static final Property synchronizationStatus = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getSynchronizationStatus() { return getString(synchronizationStatus); }
  public void setSynchronizationStatus(String v) { setString(synchronizationStatus, v, null); }

  public static final Property isSynchronized = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public boolean getIsSynchronized() { return getBoolean(isSynchronized); }
  public void setIsSynchronized(boolean v) { setBoolean(isSynchronized, v, null); }

  public static final Property hardwareCompatibility = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public void setHardwareCompatibility(boolean v) { setBoolean(hardwareCompatibility, v, null); }

  public static final Property controllerHardwareFeatures = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public void setControllerHardwareFeatures(String v) { setString(controllerHardwareFeatures, v, null); }

  /** -- When the sync monitor compared the program with the controller's last. */
  public static final Property lastSyncCheck = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);

  public static final Property icon = newProperty(Flags.HIDDEN | Flags.TRANSIENT, BIcon.DEFAULT, null);
  public void setIcon(BIcon v) { set(icon, v, null); }
  @Override
  public BIcon getIcon() { return (BIcon)get(icon); }

  //endregion

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIrmControlManager.class);

  /** Context of edits the program model makes on a temporary copy. */
  public static final Context tempMountContext = new BasicContext();
  /** Context of edits made by a master sync from another program. */
  public static final Context masterSyncContext = new BasicContext();
  /** Context of edits made while the program is learned from the controller. */
  public static final Context learnFromControllerContext = new BasicContext();
  /** Context of edits made from the terminal view. */
  public static final Context terminalViewContext = new BasicContext();

  private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");

  private HwCompatibilityConfiguration hwCompatibility;
  private boolean reverting;

  public BIrmProgram getProgram()
  {
    return getParent() instanceof BIrmProgram ? (BIrmProgram)getParent() : null;
  }

  public BIrmBacnetDevice getIrmBacnetDevice()
  {
    BIrmProgram program = getProgram();
    return program == null ? null : program.getIrmDevice();
  }

  /** The model name of the program; empty while none is known. */
  public String getModelName()
  {
    BEnum model = getDeviceModelName();
    return model.getTag().equals(BDynamicEnum.DEFAULT.getTag()) ? "" : SlotPath.unescape(model.getTag());
  }

  /** The model's hardware is read again at the next check of a terminal selection. */
  public void resetHwCompatibility()
  {
    hwCompatibility = null;
  }

  /**
   * Checks a terminal's new characteristic against the hardware: a terminal in use must sit on a
   * terminal of the model, and a linked terminal can't be set to Unused. A selection that fails
   * is reverted to the value in the terminal's IO details (else the default) and false returned.
   */
  public boolean checkHardwareTerminalOnChangeOfSelection(BIOTerminalWithPin fb, HardwareFunctionBlock hwFb, BIrmParameter param,
      boolean isInType, boolean linkFlag, String inType, String characteristic)
  {
    if (reverting || !(param.getValue() instanceof BEnum))
    {
      return true;
    }
    boolean unused = ((BEnum)param.getValue()).getOrdinal() == -1;
    NanoError error = null;
    if (!unused && !fb.isTerminalUnassigned() && !getModelName().isEmpty())
    {
      if (hwCompatibility == null)
      {
        hwCompatibility = new HwCompatibilityConfiguration();
      }
      String pin = fb.getPin().getRange().getTag(fb.getPin().getOrdinal());
      if (!ComponentHelper.getSupportedTerminalsForModel(getModelName(), hwFb.getText(), hwCompatibility).contains(pin))
      {
        error = NanoError.UNSUPPORTED_HW_TERMINAL;
      }
    }
    if (unused && linkFlag && (fb.getLinks().length > 0 || fb.getKnobs().length > 0))
    {
      error = NanoError.LINK_NOT_SUPPORTED_FOR_TERMINAL_CHARACTERISTIC;
    }
    if (error == null)
    {
      return true;
    }
    String previous = fb.getIoComponentUpdateUtil().getInCharacteristic();
    if (previous == null)
    {
      BIrmParameter defParam = (BIrmParameter)fb.getInCharacteristicProperty().getDefaultValue().newCopy();
      BEnum def = (BEnum)defParam.get(defParam.getDynamicPropertiesArray()[0]);
      previous = def.getRange().getDisplayTag(def.getOrdinal(), null);
    }
    LOG.warning(MessageFormat.format("{0}: {1} {2} refused ({3}), back to {4}", fb.getName(), inType, param.getValue(), error, previous));
    reverting = true;
    try
    {
      fb.revertValueToPreviousValue(param, previous);
    }
    finally
    {
      reverting = false;
    }
    return false;
  }

  /** Records a change of a control (or of one of its properties) of the program. */
  public void changed(BINanoControl control, Property property, Context context)
  {
    setInt(changeCount, getChangeCount() + 1, null);
    if (LOG.isLoggable(Level.FINE))
    {
      LOG.fine(MessageFormat.format("changed {0}.{1}", control == null ? "" : control.comp().getName(), property == null ? "*" : property.getName()));
    }
  }

  public void functionBlockRenamed(BINanoControl control)
  {
    changed(control, null, null);
  }

  /** A block may only be removed when no operation forbids editing the program. */
  public void checkRemoveFunctionBlock(BINanoControl control, Context context)
  {
    ComponentHelper.checkOperationsForModelChange(context, this);
  }

  /** A control added to a subscribed folder is subscribed at once. */
  public void subscribed(BINanoControl control)
  {
    control.comp().lease();
  }

  /** Whether the context is a user's edit rather than one the program model makes itself. */
  public boolean checkContextForFBModificationsIoMigration(Context context)
  {
    return context != tempMountContext && context != masterSyncContext && context != learnFromControllerContext
        && context != terminalViewContext && context != BNanoFunctionBlock.fbAddedContext;
  }

  /** Whether the program runs in a started station and no job of the device is running. */
  public boolean canPassForOnlineProcessing()
  {
    BIrmBacnetDevice device = getIrmBacnetDevice();
    return Sys.isStationStarted() && isRunning() && (device == null || device.getCurrentJobRunning().isEmpty());
  }

  /** Whether both ends of the link are components of this manager's program. */
  public boolean isInternalLink(BLink link, boolean isApplicationIDComponent)
  {
    BComponent source = link.getSourceComponent();
    BComponent target = link.getTargetComponent();
    return isLinkImmEndsAreIRMSuppComp(link) && ((BIIRMSupportedComponent)source).getProgram() == getProgram()
        && ((BIIRMSupportedComponent)target).getProgram() == getProgram();
  }

  /** Whether both immediate ends of the link are IRM supported components. */
  public boolean isLinkImmEndsAreIRMSuppComp(BLink link)
  {
    return link.getSourceComponent() instanceof BIIRMSupportedComponent && link.getTargetComponent() instanceof BIIRMSupportedComponent;
  }

  public void linkAdded(BLink link, Context context)
  {
    setInt(linkCount, getLinkCount() + 1, null);
    changed(null, null, context);
  }

  public void linkRemoved(BLink link)
  {
    setInt(linkCount, Math.max(0, getLinkCount() - 1), null);
    changed(null, null, null);
  }

  /** Whether the block stands for a hardware terminal. */
  public static boolean isPhysicalPoint(BNanoFunctionBlock fb)
  {
    return fb instanceof BIOTerminalWithPin;
  }

  /** Logs a link added to or removed from a component of the program. */
  public static void printLinkData2(BIrmControlManager manager, boolean isAdded, BComponent component, BLink link)
  {
    if (LOG.isLoggable(Level.FINE) && link != null)
    {
      LOG.fine(MessageFormat.format("{0} link {1}.{2} -> {3}.{4} at {5}{6}", isAdded ? "added" : "removed",
          link.getSourceOrd(), link.getSourceSlotName(), component.getName(), link.getTargetSlotName(),
          component.getSlotPath(), manager == null ? " (no manager)" : ""));
    }
  }

  /**
   * Whether another Modbus device of the program (a block of the device's type in any folder)
   * already has the address, asked before the device's address is set to it.
   */
  public boolean validateModbusDeviceAddressExistBeforeSettingAddress(BNanoFunctionBlock device, int address)
  {
    return getProgram() != null && isModbusAddressUsed(getProgram(), device, BInteger.make(address));
  }

  private static boolean isModbusAddressUsed(BComponent parent, BNanoFunctionBlock device, BInteger address)
  {
    for (BComponent c : parent.getChildComponents())
    {
      if (c != device && c.getType() == device.getType() && c.get("DeviceAddress") instanceof BIrmParameter
          && address.equivalent(((BIrmParameter)c.get("DeviceAddress")).getValue()))
      {
        return true;
      }
      if (c instanceof IIrmFolder && isModbusAddressUsed(c, device, address))
      {
        return true;
      }
    }
    return false;
  }

  /** A program is backed up only when the manager sits in a program of a device. */
  public boolean isApplicationTypeValid()
  {
    return getIrmBacnetDevice() != null;
  }

  //region Batch operations and sync
  /** The errors not shown to the user again until the state that caused them is gone. */
  private final Set<NanoError> popupFilter = ConcurrentHashMap.newKeySet();
  public Set<NanoError> getPopupFilter() { return popupFilter; }

  /**
   * Reads the root elements of the controller's program (the root carries the program's CRCs) and
   * returns whether the controller's program is empty.
   */
  public static boolean runGetChildren(BIrmBacnetDevice device, String deviceName, NanoChildDescriptor parent, List<NanoChildDescriptor> children) throws Exception
  {
    ByteBuffer answer = ByteBuffer.wrap(device.sendProgramCommand(BIrmBacnetDevice.CMD_GET_CHILDREN, new byte[0]));
    boolean empty = answer.get() != 0;
    children.add(new NanoChildDescriptor(answer.getInt(), answer.getInt()));
    return empty;
  }

  public void updateTimestamp(boolean doUpdateCrc, boolean projectModified)
  {
    set(lastSyncCheck, BAbsTime.now(), null);
  }

  /** Reads the controller's firmware version; a controller that answers is compatible with the program. */
  public void showControllerInfoAndCheckHwCompatibility() throws Exception
  {
    runGetEnvironment();
    setHardwareCompatibility(true);
  }

  /** Reads the controller's environment: its firmware version. */
  public void runGetEnvironment() throws Exception
  {
    BIrmBacnetDevice device = getIrmBacnetDevice();
    if (device != null)
    {
      byte[] version = ((BBacnetNetwork)device.getNetwork()).getBacnetComm().readProperty(device.getAddress(), device.getObjectId(), PROP_FIRMWARE_REVISION);
      setString(controllerVersion, AsnUtil.fromAsnCharacterString(version), null);
    }
  }

  /** Forgets what was read from the controller. */
  public void clearControllerInfo()
  {
    setString(controllerVersion, "", null);
    setControllerHardwareFeatures("");
  }

  private static final int PROP_FIRMWARE_REVISION = 44;
  //endregion
  //region Downloads
  /** Logs the encryption and compression of the files written to the controller. */
  public static final Logger ENCRYPTION_COMPRESSION_LOG = Logger.getLogger("honIrmConfig.encryptionCompression");

  /** The folders of the program: its IRM folders and their sub folders. */
  public int getNumberOfFolders()
  {
    return countFolders(getProgram());
  }

  private static int countFolders(BComponent parent)
  {
    int n = 0;
    if (parent != null)
    {
      for (BComponent c : parent.getChildComponents())
      {
        n += (c instanceof IIrmFolder ? 1 : 0) + countFolders(c);
      }
    }
    return n;
  }

  /** The links of the program, as linkCount counts them. */
  public int getNumberOfLinks() { return getLinkCount(); }

  /** The CRC the controller reported last, for the device's sync monitor. */
  public void setLastControllerCRC(long crc)
  {
    getIrmBacnetDevice().getIrmSyncStateMonitor().setLastControllerCRC(crc);
  }

  /** After an operation on the controller: the device records whether its last full teach failed, and its sync state is updated. */
  public void performCommonIRMOperations(CommonIRMOperationOption option) throws Exception
  {
    BIrmBacnetDevice device = getIrmBacnetDevice();
    device.setIsPrevFullTeachFailed(option.isPrevFullTeachFailedToDevice());
    device.getIrmSyncStateMonitor().runUpdateSyncState(option.isUpdateCrcForUpdateSyncState(), 1);
  }
  //endregion
}
