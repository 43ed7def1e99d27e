package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.composite.BIIRMSupportedComponent;
import com.honeywell.irmnano.composite.BIrmSubFolder;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.fbfactory.BDefaultNotificationClasses;
import com.honeywell.irmnano.fbfactory.BINanoControl;
import com.honeywell.irmnano.fbfactory.BIOTerminalWithPin;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.fbfactory.BOnboardIo;
import com.honeywell.irmnano.fbfactory.NanoFbFactory;
import com.honeywell.irmnano.util.ComponentHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BWsAnnotation;
import javax.baja.util.BWsTextBlock;

/**
 * A folder of an IRM program, known to the controller. It holds function blocks, sub folders and
 * text blocks, numbers their execution order, expands the packages dropped into it and reports the
 * changes of its sub folders' blocks to the control manager.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "wsAnnotation", type = "baja:WsAnnotation", defaultValue = "BWsAnnotation.DEFAULT", flags = 5),
    @NiagaraProperty(name = "folderType", type = "baja:Integer", defaultValue = "0"),
    @NiagaraProperty(name = "pendingAction", type = "BPendingActionEnum", defaultValue = "BPendingActionEnum.DEFAULT", flags = 7),
    @NiagaraProperty(name = "managerOrd", type = "BOrd", defaultValue = "BOrd.NULL", flags = 5),
    @NiagaraProperty(name = "deletedFrom", type = "BOrd", defaultValue = "BOrd.NULL", flags = 7)
  }
)
public class BIrmFolder extends BFolder implements BINanoControl, IIrmFolder, BIIRMSupportedComponent
{
  public static final Property wsAnnotation = newProperty(5, BWsAnnotation.DEFAULT, null);
  public BWsAnnotation getWsAnnotation() { return (BWsAnnotation)get(wsAnnotation); }
  public void setWsAnnotation(BWsAnnotation v) { set(wsAnnotation, v, null); }

  /** -- The folder's kind: the ordinal of a NanoFolderType. */
  public static final Property folderType = newProperty(0, 0, null);

  public static final Property pendingAction = newProperty(7, BPendingActionEnum.DEFAULT, null);
  @Override
  public BPendingActionEnum getPendingAction() { return (BPendingActionEnum)get(pendingAction); }
  @Override
  public void setPendingAction(BPendingActionEnum v) { set(pendingAction, v, null); }

  public static final Property managerOrd = newProperty(5, BOrd.NULL, null);
  @Override
  public BOrd getManagerOrd() { return (BOrd)get(managerOrd); }

  public static final Property deletedFrom = newProperty(7, BOrd.NULL, null);
  @Override
  public BOrd getDeletedFrom() { return (BOrd)get(deletedFrom); }
  @Override
  public void setDeletedFrom(BOrd v) { set(deletedFrom, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIrmFolder.class);

  private static final int MAX_NAME_LENGTH = 32;
  // A device template's configuration (the template module).
  private static final String TEMPLATE_CONFIG = "template:TemplateConfig";

  private NanoExtension nanoExtension;
  private int executeNo = 0;
  private boolean justAdded = false;
  private boolean descendantsStartedProcessed = false;
  private final Map<Integer, String> compositeSlotOrder = new LinkedHashMap<>();
  // Terminal blocks added to or removed from the folder since the last reset, by name.
  private final Map<String, IrmTerminalUpdateItem> terminalAssignmentUpdateMap = new LinkedHashMap<>();
  // Blocks of the package being expanded that came under another name: name asked for -> name given.
  private final Map<String, String> duplicationsMap = new LinkedHashMap<>();
  private static final int MAX_DUPLICATES = 99;

  public NanoFolderType getFolderType() { return NanoFolderType.make(getInt(folderType)); }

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

  //region Legality
  /** An IRM folder belongs in a program or in another IRM folder. */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BIrmProgram || parent instanceof BIrmFolder;
  }

  @Override
  public boolean isChildLegal(BComponent child)
  {
    if (child instanceof BINanoControl || child instanceof BIrmSubFolder || child instanceof BWsTextBlock
        || child instanceof BOnboardIo || child instanceof BDefaultNotificationClasses
        || child.getType().is(BTypeSpec.make(TEMPLATE_CONFIG).getTypeInfo()))
    {
      return true;
    }
    throw new IrmProgramException(NanoError.WRONG_CHILD_FOR_FOLDER);
  }

  @Override
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context context)
  {
    if ((value instanceof BIrmSubFolder || value instanceof BIrmFolder) && name != null && name.length() > MAX_NAME_LENGTH)
    {
      throw new IrmProgramException(NanoError.FOLDER_NAME_LENGTH_EXCEEDED_LIMIT, null, new Object[]{MAX_NAME_LENGTH});
    }
    if ((flags & Flags.COMPOSITE) != 0 && name != null && name.length() > MAX_NAME_LENGTH)
    {
      throw new IrmProgramException(NanoError.SLOT_NAME_LENGTH_EXCEEDED_LIMIT, null, new Object[]{MAX_NAME_LENGTH});
    }
    BIrmControlManager manager = nx().getControlManager();
    ComponentHelper.checkOperationsForModelChange(context, manager);
    if (context != Context.decoding && manager != null)
    {
      handleBlockCheckAdd(value, context, manager, this, this);
    }
  }

  @Override
  public void checkRename(Property property, String newName, Context context)
  {
    if ((get(property) instanceof BIrmSubFolder || get(property) instanceof BIrmFolder || Flags.isComposite(this, property))
        && newName.length() > MAX_NAME_LENGTH)
    {
      throw new IrmProgramException(Flags.isComposite(this, property) ? NanoError.SLOT_NAME_LENGTH_EXCEEDED_LIMIT
          : NanoError.FOLDER_NAME_LENGTH_EXCEEDED_LIMIT, null, new Object[]{MAX_NAME_LENGTH});
    }
    ComponentHelper.checkOperationsForModelChange(context, nx().getControlManager());
  }

  @Override
  public void checkSetFlags(Slot slot, int flags, Context cx)
  {
    // fan in slots are internal slots and cannot be modified
    if ((flags & Flags.FAN_IN) != 0)
    {
      throw new IrmProgramException(NanoError.INVALID_FLAG_FANIN);
    }
  }

  /**
   * A block the controller does not know cannot go into the folder or its sub folders. A plain
   * terminal block is a hardware terminal of the controller: its type id is set after it is made.
   */
  public void handleBlockCheckAdd(BValue value, Context context, BIrmControlManager manager, BIrmFolder irmFolder, BComponent parent)
  {
    if (value instanceof BNanoFunctionBlock && !(value instanceof BIOTerminalWithPin) && NanoFbFactory.getNanoFBType((BComponent)value).getTypeId() == 0)
    {
      throw new IrmProgramException(NanoError.UNSUPPORTED_FUNCTION_BLOCK);
    }
  }

  /** Control points are not exported to BACnet from an IRM folder: none is accepted. */
  public BControlPoint validateBACnetExportPoints(BComponent folder, BControlPoint point, String logMessage, String logPrefix)
  {
    return null;
  }

  public void handleControlPointAdded(BComponent folder, BControlPoint point, Property property, String logMessage, String logPrefix, BIrmControlManager manager)
  {
  }
  //endregion Legality

  //region Events
  @Override
  public void added(Property property, Context context)
  {
    BValue value = get(property);
    if (value instanceof BINanoControl)
    {
      handleNanoControlAddedWithContext(context);
    }
    BIrmControlManager manager = nx().getControlManager();
    if (context == Context.decoding || manager == null || !isRunning())
    {
      return;
    }
    if (value instanceof BIIRMSupportedComponent)
    {
      ((BIIRMSupportedComponent)value).setDeletedFrom(BOrd.NULL);
    }
    if (!handleBlockAdded(property, context, this, manager))
    {
      return;
    }
    if (value instanceof BOnboardIo)
    {
      // The package stands for its terminals only: it is expanded and then removed.
      ComponentHelper.expandOnboardIoPackage(this, (BOnboardIo)value);
      remove(property);
    }
    else if (value instanceof BDefaultNotificationClasses)
    {
      handleDefaultNotificationClassesAdded(property, this, manager, this);
    }
  }

  @Override
  public void removed(Property property, BValue oldValue, Context context)
  {
    setExecutionOrder();
    BIrmControlManager manager = nx().getControlManager();
    if (manager == null)
    {
      return;
    }
    if (oldValue instanceof BIIRMSupportedComponent)
    {
      ((BIIRMSupportedComponent)oldValue).setDeletedFrom(getSlotPathOrd());
    }
    handleBlockRemoved(property, context, oldValue, this, manager);
  }

  @Override
  public void renamed(Property property, String oldName, Context context)
  {
    BIrmControlManager manager = nx().getControlManager();
    if (manager != null && get(property) instanceof BINanoControl)
    {
      manager.functionBlockRenamed((BINanoControl)get(property));
    }
  }

  @Override
  public void reordered(Context context)
  {
    BIrmControlManager manager = nx().getControlManager();
    if (manager != null)
    {
      handleReordered(manager, this);
    }
  }

  /** A control added to the folder or one of its sub folders is new to the controller. */
  public void handleNanoControlAddedWithContext(Context context)
  {
    BIrmControlManager manager = nx().getControlManager();
    if (context != Context.decoding && manager != null)
    {
      manager.changed(this, null, context);
    }
  }

  /**
   * Reports a block added to the folder or one of its sub folders; a terminal block is recorded
   * as an assignment update. False when the addition comes from the program model itself (a
   * master sync or a learn), whose blocks need no further handling.
   */
  public boolean handleBlockAdded(Property property, Context context, BIrmFolder irmFolder, BIrmControlManager manager)
  {
    if (context == BIrmControlManager.masterSyncContext || context == BIrmControlManager.learnFromControllerContext)
    {
      return false;
    }
    BValue value = property.getDefaultValue();
    if (value instanceof BNanoFunctionBlock && BIrmControlManager.isPhysicalPoint((BNanoFunctionBlock)value))
    {
      terminalAssignmentUpdateMap.put(property.getName(), IrmTerminalUpdateItem.makeTerminalAddItem((BNanoFunctionBlock)value, new ArrayList<>()));
    }
    if (value instanceof BINanoControl)
    {
      manager.changed((BINanoControl)value, null, context);
    }
    return true;
  }

  /** Reports a block removed from the folder or one of its sub folders. */
  public void handleBlockRemoved(Property property, Context context, BValue value, BIrmFolder irmFolder, BIrmControlManager manager)
  {
    if (value instanceof BNanoFunctionBlock && BIrmControlManager.isPhysicalPoint((BNanoFunctionBlock)value))
    {
      List<IrmTerminalLinksData> links = new ArrayList<>();
      for (BLink link : ((BNanoFunctionBlock)value).getLinks())
      {
        links.add(new IrmTerminalLinksData(link));
      }
      terminalAssignmentUpdateMap.put(property.getName(), IrmTerminalUpdateItem.makeTerminalDeleteItem((BNanoFunctionBlock)value, links));
    }
    manager.changed(this, property, context);
  }

  /** Expands the notification class package into its blocks and removes the package. */
  public void handleDefaultNotificationClassesAdded(Property property, BComponent folder, BIrmControlManager manager, BIrmFolder irmFolder)
  {
    ComponentHelper.expandNoficationClassPackage(folder, (BDefaultNotificationClasses)property.getDefaultValue());
    folder.remove(property);
  }

  /** Sylk device blocks are looked after by the Sylk bus, not by the folder. */
  public boolean handleSylkBlockRemoved(BValue value)
  {
    return true;
  }

  public void handleSylkBlockRenamed(Property property, String oldName, Context context, BIrmProgram program, BValue value)
  {
  }

  public void handleSylkBlockCheckRename(String newName, BValue value)
  {
  }

  /** A new order of the slots is a change of the folder. */
  public boolean handleReordered(BIrmControlManager manager, BIrmFolder irmFolder)
  {
    manager.changed(this, null, new NanoModifiedContext(NanoModifiedFlags.FACETS_ANNOTATION_DISPLAYNAMES));
    setExecutionOrder();
    return true;
  }
  //endregion Events

  //region Execution order
  /** Numbers the blocks and sub folders of the folder again, in slot order, folder by folder. */
  public void setExecutionOrder()
  {
    number(this);
  }

  private static void number(BComponent folder)
  {
    int no = 0;
    for (BComponent child : folder.getChildComponents())
    {
      if (child instanceof BNanoFunctionBlock)
      {
        ((BNanoFunctionBlock)child).setExecution(++no);
      }
      else if (child instanceof BIrmSubFolder)
      {
        ((BIrmSubFolder)child).setExecution(++no);
        number(child);
      }
    }
    ((IIrmFolder)folder).setExecuteNo(no);
  }

  @Override
  public int getExecuteNo() { return executeNo; }

  @Override
  public void setExecuteNo(int no) { executeNo = no; }
  //endregion Execution order

  //region Sub folders and composite slots
  /** The blocks of the sub folder and of the sub folders in it. */
  public static List<BNanoFunctionBlock> getFunctionBlocksFromSubFolder(BIrmSubFolder subFolder)
  {
    List<BNanoFunctionBlock> fbs = new ArrayList<>();
    for (BComponent child : subFolder.getChildComponents())
    {
      if (child instanceof BNanoFunctionBlock)
      {
        fbs.add((BNanoFunctionBlock)child);
      }
      else if (child instanceof BIrmSubFolder)
      {
        fbs.addAll(getFunctionBlocksFromSubFolder((BIrmSubFolder)child));
      }
    }
    return fbs;
  }

  /** The blocks at the far ends of the links through the sub folder's composite slots. */
  public List<BNanoFunctionBlock> getFBFromCompositedSlotsForLinksAndKnobs(BComponent subFolder)
  {
    List<BNanoFunctionBlock> fbs = new ArrayList<>();
    for (Slot slot : subFolder.getSlotsArray())
    {
      if (!Flags.isComposite(subFolder, slot))
      {
        continue;
      }
      List<BNanoFunctionBlock> ends = new ArrayList<>(BIrmProgram.getTargetFunctionBlockFromKnobs(subFolder.getKnobs(slot)));
      ends.addAll(BIrmProgram.getTargetFunctionBlockFromLinks(subFolder.getLinks(slot)));
      for (BNanoFunctionBlock fb : ends)
      {
        if (!fbs.contains(fb))
        {
          fbs.add(fb);
        }
      }
    }
    return fbs;
  }

  @Override
  public void addCompositeSlotOrderDetails(String slotName, int slotIndex)
  {
    compositeSlotOrder.put(slotIndex, slotName);
  }
  //endregion Sub folders and composite slots

  //region Package expansion
  /**
   * A block of a package (added with the package context) whose name is already taken comes in
   * under a new unique name ("UI1_New", "UI1_New1", ...); the duplications map keeps the name asked
   * for and the name given until the package is expanded.
   */
  @Override
  public Property add(String name, BValue value, int flags, BFacets facets, Context context)
  {
    if (context == BNanoFunctionBlock.fbAddedContext && name != null && getProperty(name) != null
        && ComponentHelper.getUniqueName(this, name, MAX_DUPLICATES) != null)
    {
      duplicationsMap.put(name, ComponentHelper.getUniqueName(this, name, MAX_DUPLICATES));
      name = duplicationsMap.get(name);
    }
    return super.add(name, value, flags, facets, context);
  }

  public void resetDuplicationsMap() { duplicationsMap.clear(); }

  public void resetTerminalAssignmentUpdateMap() { terminalAssignmentUpdateMap.clear(); }
  //endregion Package expansion

  public String currentDeviceName()
  {
    BIrmProgram program = getProgram();
    BIrmBacnetDevice device = program == null ? null : program.getIrmDevice();
    return device == null ? "" : device.getName();
  }

  @Override
  public void setJustAdded(boolean justAddedValue) { justAdded = justAddedValue; }
  @Override
  public boolean isJustAdded() { return justAdded; }
  @Override
  public void setDescStartedProcessed(boolean processed) { descendantsStartedProcessed = processed; }
  @Override
  public boolean isDescendantsStartedProcessed() { return descendantsStartedProcessed; }

  @Override
  public void setFolderAnnotation(BWsAnnotation v) { setWsAnnotation(BWsAnnotation.make(v.p, v.q, v.wixelWidth)); }

  @Override
  public boolean isSubscribedForRead() { return isSubscribed(); }

  @Override
  public void started() throws Exception
  {
    BIrmControlManager manager = nx().getControlManager();
    if (manager != null && manager.getHandleOrd() != null)
    {
      set(managerOrd, manager.getHandleOrd());
    }
  }

  /** Copies the folder's name, place and children onto the target folder, child by child. */
  @Override
  public void synchronizeToTarget(BIIRMSupportedComponent target, Map<BIIRMSupportedComponent, BIIRMSupportedComponent> irmSupportedCmpRenameMap)
  {
    BIrmFolder targetFolder = (BIrmFolder)target;
    ComponentHelper.syncIRMSupportedComponentName(this, targetFolder, irmSupportedCmpRenameMap);
    ComponentHelper.syncNanoControlPosition(this, targetFolder);
    BIIRMSupportedComponent[] sourceChildren = getChildren(BIIRMSupportedComponent.class);
    BIIRMSupportedComponent[] targetChildren = ComponentHelper.cropTargetNanoComponents(sourceChildren, targetFolder, BIrmControlManager.masterSyncContext);
    for (int i = 0; i < sourceChildren.length; i++)
    {
      BIIRMSupportedComponent child = sourceChildren[i];
      BIIRMSupportedComponent targetChild = i < targetChildren.length ? targetChildren[i] : null;
      if (targetChild == null)
      {
        targetChild = child instanceof BNanoFunctionBlock
            ? (BIIRMSupportedComponent)NanoFbFactory.createNanoFunctionBlock(((BNanoFunctionBlock)child).nx().getNanoFBType())
            : (BIIRMSupportedComponent)child.getType().getInstance();
        if (targetChild == null)
        {
          throw new IrmProgramException(NanoError.UNSUPPORTED_FUNCTION_BLOCK);
        }
        targetFolder.add(((BComponent)child).getName(), (BValue)targetChild, 0, BIrmControlManager.masterSyncContext);
      }
      child.synchronizeToTarget(targetChild, irmSupportedCmpRenameMap);
    }
  }
}
