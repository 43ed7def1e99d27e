package com.honeywell.irmnano.fbfactory;

import com.honeywell.irmnano.composite.BIIRMSupportedComponent;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.manager.BIrmControlManager;
import com.honeywell.irmnano.manager.BIrmProgram;
import com.honeywell.irmnano.manager.BPendingActionEnum;
import com.honeywell.irmnano.manager.IIrmFolder;
import com.honeywell.irmnano.manager.NanoError;
import com.honeywell.irmnano.manager.NanoExtension;
import com.honeywell.irmnano.util.ComponentHelper;

import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWsAnnotation;

/**
 * A function block of an IRM program. It lives in an IRM folder or sub folder and takes the next
 * execution number of its folder when it starts.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "wsAnnotation", type = "baja:WsAnnotation", defaultValue = "BWsAnnotation.DEFAULT", flags = 5),
    @NiagaraProperty(name = "execution", type = "baja:Integer", defaultValue = "0", flags = 11),
    @NiagaraProperty(name = "pendingAction", type = "BPendingActionEnum", defaultValue = "BPendingActionEnum.DEFAULT", flags = 7),
    @NiagaraProperty(name = "deletedFrom", type = "BOrd", defaultValue = "BOrd.NULL", flags = 7),
    @NiagaraProperty(name = "fbTypeId", type = "baja:Integer", defaultValue = "0", flags = 5),
    @NiagaraProperty(name = "devId", type = "baja:Integer", defaultValue = "0", flags = 1),
    @NiagaraProperty(name = "objType", type = "baja:Integer", defaultValue = "0", flags = 1),
    @NiagaraProperty(name = "objInst", type = "baja:Integer", defaultValue = "0", flags = 1)
  }
)
public class BNanoFunctionBlock extends BComponent implements BINanoControl, BIIRMSupportedComponent
{
  public static final Property wsAnnotation = newProperty(5, BWsAnnotation.DEFAULT, null);
  public BWsAnnotation getWsAnnotation() { return (BWsAnnotation)get(wsAnnotation); }
  public void setWsAnnotation(BWsAnnotation v) { set(wsAnnotation, v, null); }

  /** -- Execution order of this block within its folder. */
  public static final Property execution = newProperty(11, 0, null);
  public int getExecution() { return getInt(execution); }
  public void setExecution(int v) { setInt(execution, v, null); }

  public static final Property pendingAction = newProperty(7, BPendingActionEnum.DEFAULT, null);
  @Override
  public BPendingActionEnum getPendingAction() { return (BPendingActionEnum)get(pendingAction); }
  @Override
  public void setPendingAction(BPendingActionEnum v) { set(pendingAction, v, null); }

  public static final Property deletedFrom = newProperty(7, BOrd.NULL, null);
  @Override
  public BOrd getDeletedFrom() { return (BOrd)get(deletedFrom); }
  @Override
  public void setDeletedFrom(BOrd v) { set(deletedFrom, v, null); }

  /** -- The controller's type id of the block; 0 takes the id the factory knows for the type. */
  public static final Property fbTypeId = newProperty(5, 0, null);
  public int getFbTypeId() { return getInt(fbTypeId); }
  public void setFbTypeId(int v) { setInt(fbTypeId, v, null); }

  /** -- Device instance, object type and object instance a reference block points at. */
  public static final Property devId = newProperty(1, 0, null);
  public void setDevId(int v) { setInt(devId, v, null); }
  public static final Property objType = newProperty(1, 0, null);
  public void setObjType(int v) { setInt(objType, v, null); }
  public static final Property objInst = newProperty(1, 0, null);
  public void setObjInst(int v) { setInt(objInst, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNanoFunctionBlock.class);

  /** Direction of a value slot: inputs may be link targets, outputs (read only) link sources. */
  public enum SlotDirection { INPUTS, OUTPUTS }

  /** Context of the blocks that a package (onboard IO, notification classes) adds. */
  public static final Context fbAddedContext = new BasicContext();

  @Override
  public BComponent comp() { return this; }

  @Override
  public NanoExtension nx()
  {
    if (nanoExtension == null)
    {
      nanoExtension = new NanoExtension(this);
    }
    return nanoExtension;
  }

  @Override
  public BIrmProgram getProgram() { return nx().getProgram(); }

  /** The hardware terminal type the block stands for ("UI", "BO", ...); "" for a logic block. */
  public String getTerminalTypeOfFunctionBlock() { return ""; }

  /** Whether the block is a terminal without a pin of the controller. */
  public boolean isTerminalUnassigned() { return false; }

  /** Whether the block is one of the controller's onboard sensors. */
  public boolean isOnboardSensorType() { return false; }

  public IoComponentUpdateUtil getIoComponentUpdateUtil()
  {
    if (ioComponentUpdateUtil == null)
    {
      ioComponentUpdateUtil = new IoComponentUpdateUtil(this);
    }
    return ioComponentUpdateUtil;
  }

  /**
   * Whether the link comes from a terminal without a pin; such a link is not reported as a change
   * of the program.
   */
  public static boolean checkAndUpdateFlagsIfLinkFromUnAssignedTerminal(BLink link, Context context, boolean isAdded)
  {
    BComponent source = ComponentHelper.getSourceComponentFromLink(link, link.getTargetComponent());
    return source instanceof BNanoFunctionBlock && ((BNanoFunctionBlock)source).isTerminalUnassigned();
  }

  /** A block belongs in an IRM folder or sub folder. */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    if (!(parent instanceof IIrmFolder))
    {
      throw new IrmProgramException(NanoError.WRONG_PARENT_FOR_FB);
    }
    return true;
  }

  /** Takes the next execution number of the folder, and counts as one function block of its manager. */
  @Override
  public void started() throws Exception
  {
    IIrmFolder folder = (IIrmFolder)getParent();
    folder.setExecuteNo(folder.getExecuteNo() + 1);
    setExecution(folder.getExecuteNo());
    incrementDecrementFBCountBasedOnTerminalAssignment();
  }

  @Override
  public void stopped() throws Exception
  {
    incrementDecrementFBCountBasedOnTerminalAssignment();
  }

  /** A block of a running program counts as one function block of its manager; a terminal without a pin does not. */
  public void incrementDecrementFBCountBasedOnTerminalAssignment()
  {
    BIrmControlManager manager = isRunning() && !isTerminalUnassigned() ? nx().getControlManager() : null;
    if (manager == countedIn)
    {
      return;
    }
    if (countedIn != null)
    {
      countedIn.setNumberOfFunctionBlocks(countedIn.getNumberOfFunctionBlocks() - 1);
    }
    if (manager != null)
    {
      manager.setNumberOfFunctionBlocks(manager.getNumberOfFunctionBlocks() + 1);
    }
    countedIn = manager;
  }

  private BIrmControlManager countedIn;

  /** Whether a teach writes the slot's value: one neither transient nor hidden, or the wire sheet place. */
  public static boolean isTaught(BComplex component, Property property)
  {
    return (component.getFlags(property) & (Flags.TRANSIENT | Flags.HIDDEN)) == 0 || property.getName().equals("wsAnnotation");
  }

  /** A change of a value that a teach writes is a change of the program. */
  @Override
  public void changed(Property property, Context context)
  {
    BIrmControlManager manager = nx().getControlManager();
    if (manager != null && isRunning() && context != Context.decoding && isTaught(this, property))
    {
      manager.changed(this, property, context);
    }
  }

  /** A link from this block to another component of the program is counted by the manager. */
  @Override
  public void knobAdded(Knob knob, Context context)
  {
    BIrmControlManager manager = nx().getControlManager();
    if (manager != null && manager.isInternalLink(knob.getLink(), true))
    {
      manager.linkAdded(knob.getLink(), context);
    }
  }

  @Override
  public void knobRemoved(Knob knob, Context context)
  {
    BIrmControlManager manager = nx().getControlManager();
    if (manager != null && manager.isLinkImmEndsAreIRMSuppComp(knob.getLink()))
    {
      manager.linkRemoved(knob.getLink());
    }
  }

  /** Copies the name, the place and the value properties of this block onto the target block. */
  @Override
  public void synchronizeToTarget(BIIRMSupportedComponent target, Map<BIIRMSupportedComponent, BIIRMSupportedComponent> irmSupportedCmpRenameMap)
  {
    BNanoFunctionBlock targetFb = (BNanoFunctionBlock)target;
    ComponentHelper.syncIRMSupportedComponentName(this, targetFb, irmSupportedCmpRenameMap);
    ComponentHelper.syncNanoControlPosition(this, targetFb);
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (v instanceof BComponent || v instanceof BLink || p == execution || p == deletedFrom || p == pendingAction)
      {
        continue;
      }
      Property tp = targetFb.getProperty(p.getName());
      if (tp != null && !v.equivalent(targetFb.get(tp)))
      {
        targetFb.set(tp, v.newCopy());
      }
    }
  }

  private NanoExtension nanoExtension;
  private IoComponentUpdateUtil ioComponentUpdateUtil;
}
