package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.composite.BIIRMSupportedComponent;
import com.honeywell.irmnano.fbfactory.BINanoControl;
import com.honeywell.irmnano.fbfactory.BIOTerminalWithPin;
import com.honeywell.irmnano.fbfactory.BIrmParameter;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.util.ComponentHelper;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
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
    @NiagaraProperty(name = "changeCount", type = "baja:Integer", defaultValue = "0", flags = 3)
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

  public BIrmProgram getProgram()
  {
    return getParent() instanceof BIrmProgram ? (BIrmProgram)getParent() : null;
  }

  public BIrmBacnetDevice getIrmBacnetDevice()
  {
    BIrmProgram program = getProgram();
    return program == null ? null : program.getIrmDevice();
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
}
