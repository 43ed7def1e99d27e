package com.honeywell.irmnano.composite;

import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.fbfactory.BDefaultNotificationClasses;
import com.honeywell.irmnano.fbfactory.BINanoControl;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.fbfactory.NanoFbFactory;
import com.honeywell.irmnano.manager.BIrmControlManager;
import com.honeywell.irmnano.manager.BIrmFolder;
import com.honeywell.irmnano.manager.BIrmProgram;
import com.honeywell.irmnano.manager.BIrmWsTextBlock;
import com.honeywell.irmnano.manager.BPendingActionEnum;
import com.honeywell.irmnano.manager.FunctionBlockAndSlotFromLink;
import com.honeywell.irmnano.manager.IIrmFolder;
import com.honeywell.irmnano.manager.IgnoreChangeContext;
import com.honeywell.irmnano.manager.NanoError;
import com.honeywell.irmnano.manager.NanoFolderType;
import com.honeywell.irmnano.manager.NanoModifiedContext;
import com.honeywell.irmnano.manager.NanoModifiedFlags;
import com.honeywell.irmnano.sylk.BISylkDeviceFunctionBlock;
import com.honeywell.irmnano.util.ComponentHelper;
import com.honeywell.irmnano.util.LinkHelper;
import com.honeywell.versionmanager.BHonVersion;
import com.tridium.sys.schema.NProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Knob;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BWsAnnotation;
import javax.baja.util.BWsTextBlock;

/**
 * A wire sheet folder nested in an IRM folder. It forwards slot, link and rename events of its
 * children to the IRM folder and control manager above it.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "wsAnnotation",type = "baja:WsAnnotation",defaultValue = "BWsAnnotation.DEFAULT",flags = 5),
    @NiagaraProperty(name = "execution",type = "baja:Integer",defaultValue = "BInteger.make(0)", flags = 11),
    @NiagaraProperty(name = "subscriberComponent", type = "BIRMSubscriberComponent",defaultValue = "new BIRMSubscriberComponent()",flags = 7),
    @NiagaraProperty(name = "subFolderVirtualData",type = "BIRMSubFolderVirtualData",defaultValue = "new BIRMSubFolderVirtualData()",flags = 69),
    @NiagaraProperty(name = "toolVersion", type = "BHonVersion", defaultValue = "BHonVersion.NULL", flags = 5),
    @NiagaraProperty(name = "pendingAction", type = "BPendingActionEnum", defaultValue = "BPendingActionEnum.DEFAULT", flags = 7),
    @NiagaraProperty(name = "managerOrd", type = "BOrd", defaultValue = "BOrd.NULL", flags = 5),
    @NiagaraProperty(name = "deletedFrom", type = "BOrd", defaultValue = "BOrd.NULL", flags = 7)
  }
)
public class BIrmSubFolder extends BFolder
        implements BIIRMSupportedComponent, IIrmFolder {
  //region Property "wsAnnotation"
  public static final Property wsAnnotation = newProperty(5, BWsAnnotation.DEFAULT, null);

  /**
   * Get the {@code wsAnnotation} property.
   * -- place WxIrmSubFolder in wiresheet
   * @see #wsAnnotation
   */
  public BWsAnnotation getWsAnnotation() { return (BWsAnnotation)get(wsAnnotation); }

  /**
   * Set the {@code wsAnnotation} property.
   * -- place WxIrmSubFolder in wiresheet
   * @see #wsAnnotation
   */
  public void setWsAnnotation(BWsAnnotation v) { set(wsAnnotation, v, null); }
  //endregion Property "wsAnnotation"

  //region Property "execution"
  /**
   * -- Execution order of this sub folder within its parent folder.
   * @see #execution
   */
  public static final Property execution = newProperty(11, BInteger.make(0).getInt(), null);

  /**
   * Get the {@code execution} property.
   * -- Execution order of this sub folder within its parent folder.
   * @see #execution
   */
  public int getExecution() { return getInt(execution); }

  /**
   * Set the {@code execution} property.
   * -- Execution order of this sub folder within its parent folder.
   * @see #execution
   */
  public void setExecution(int v) { setInt(execution, v, null); }
  //endregion Property "execution"

  //region Property "subscriberComponent"
  /**
   * -- Component which serves the need to provide subscription and unsubscription of NanoControlPointBase objects.
   * @see #subscriberComponent
   */
  public static final Property subscriberComponent = newProperty(7, new BIRMSubscriberComponent(), null);

  /**
   * Get the {@code subscriberComponent} property.
   * -- Component which serves the need to provide subscription and unsubscription of NanoControlPointBase objects.
   * @see #subscriberComponent
   */
  public BIRMSubscriberComponent getSubscriberComponent() { return (BIRMSubscriberComponent)get(subscriberComponent); }

  /**
   * Set the {@code subscriberComponent} property.
   * -- Component which serves the need to provide subscription and unsubscription of NanoControlPointBase objects.
   * @see #subscriberComponent
   */
  public void setSubscriberComponent(BIRMSubscriberComponent v) { set(subscriberComponent, v, null); }
  //endregion Property "subscriberComponent"

  //region Property "subFolderVirtualData"
  /**
   * -- SubFolderVirtualData
   * @see #subFolderVirtualData
   */
  public static final Property subFolderVirtualData = newProperty(69, new BIRMSubFolderVirtualData(), null);

  /**
   * Get the {@code subFolderVirtualData} property.
   * -- SubFolderVirtualData
   * @see #subFolderVirtualData
   */
  public BIRMSubFolderVirtualData getSubFolderVirtualData() { return (BIRMSubFolderVirtualData)get(subFolderVirtualData); }

  /**
   * Set the {@code subFolderVirtualData} property.
   * -- SubFolderVirtualData
   * @see #subFolderVirtualData
   */
  public void setSubFolderVirtualData(BIRMSubFolderVirtualData v) { set(subFolderVirtualData, v, null); }
  //endregion Property "subFolderVirtualData"

  //region Property "toolVersion"
  /**
   * -- The module version recorded when the descendants of this folder are started.
   * @see #toolVersion
   */
  public static final Property toolVersion = newProperty(5, BHonVersion.NULL, null);

  /**
   * Get the {@code toolVersion} property.
   * -- The module version recorded when the descendants of this folder are started.
   * @see #toolVersion
   */
  public BHonVersion getToolVersion() { return (BHonVersion)get(toolVersion); }

  /**
   * Set the {@code toolVersion} property.
   * -- The module version recorded when the descendants of this folder are started.
   * @see #toolVersion
   */
  public void setToolVersion(BHonVersion v) { set(toolVersion, v, null); }
  //endregion Property "toolVersion"

  //region Property "pendingAction"
  /**
   * -- Set to actionCut while a move (cut and paste) of this folder is pending.
   * @see #pendingAction
   */
  public static final Property pendingAction = newProperty(7, BPendingActionEnum.DEFAULT, null);

  /**
   * Get the {@code pendingAction} property.
   * -- Set to actionCut while a move (cut and paste) of this folder is pending.
   * @see #pendingAction
   */
  @Override
  public BPendingActionEnum getPendingAction() { return (BPendingActionEnum)get(pendingAction); }

  /**
   * Set the {@code pendingAction} property.
   * -- Set to actionCut while a move (cut and paste) of this folder is pending.
   * @see #pendingAction
   */
  @Override
  public void setPendingAction(BPendingActionEnum v) { set(pendingAction, v, null); }
  //endregion Property "pendingAction"

  //region Property "managerOrd"
  /**
   * -- Manager Ord of the Irm sub folder
   * @see #managerOrd
   */
  public static final Property managerOrd = newProperty(5, BOrd.NULL, null);

  /**
   * Get the {@code managerOrd} property.
   * -- Manager Ord of the Irm sub folder
   * @see #managerOrd
   */
  @Override
  public BOrd getManagerOrd() { return (BOrd)get(managerOrd); }

  /**
   * Set the {@code managerOrd} property.
   * -- Manager Ord of the Irm sub folder
   * @see #managerOrd
   */
  public void setManagerOrd(BOrd v) { set(managerOrd, v, null); }
  //endregion Property "managerOrd"

  //region "deletedFrom"
  /**
   * -- Slot path ord of the folder a component was removed from.
   * -- Reset to BOrd.NULL when the component is added again.
   * @see #deletedFrom
   */
  public static final Property deletedFrom = newProperty(7, BOrd.NULL, null);

  /**
   * Get the {@code deletedFrom} property.
   * -- Slot path ord of the folder a component was removed from.
   * -- Reset to BOrd.NULL when the component is added again.
   * @see #deletedFrom
   */
  @Override
  public BOrd getDeletedFrom() { return (BOrd)get(deletedFrom); }

  /**
   * Set the {@code deletedFrom} property.
   * -- Slot path ord of the folder a component was removed from.
   * -- Reset to BOrd.NULL when the component is added again.
   * @see #deletedFrom
   */
  @Override
  public void setDeletedFrom(BOrd v) { set(deletedFrom, v, null); }
  //endregion Property "deletedFrom"

  //region override "getType"
  @Override
  public Type getType() { return TYPE; }
  //endregion override "getType"

  public static final Type TYPE = Sys.loadType(BIrmSubFolder.class);
  private static final String  LOG_CLASS_PREFIX = "B" + TYPE.getTypeName();
  // Export point accepted by the latest isChildLegal call, read by added().
  private BControlPoint bacnetControlPoint = null;
  private boolean breadcrumbChainBroken = false;
  // Counter used by children of this folder to take their execution numbers at start.
  private int childComponentExecutionOrder = 0;
  private Map<Integer, String> compositeSlotOrder = null;
  private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");
  private boolean justAdded = false;
  private boolean descendantsStartedProcessed = false;
  // Set in checkRemove for links from unassigned terminals and read in removed().
  private boolean isKnobRemoveForUnassigned = false;

  /**
   * Only an IRM folder or another IRM sub folder may be the parent.
   * Some IRM folder types do not permit sub folders.
   * 
   * @param parent the prospective parent
   * @return true if the parent is legal, otherwise an exception is thrown
   */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Any other parent is rejected by an exception. This method never returns false.
    if (parent instanceof BIrmFolder || parent instanceof BIrmSubFolder)
    {
      if (parent instanceof BIrmFolder)
      {
        BIrmFolder irmFolder = (BIrmFolder)parent;
        // Sub folders cannot be created under alarm, RS485 bus, wall module, terminal or DDC folders
        if (irmFolder.getFolderType().ordinal() == NanoFolderType.ALARMS.ordinal() ||
            irmFolder.getFolderType().ordinal() == NanoFolderType.RS485_BUS.ordinal() ||
            irmFolder.getFolderType().ordinal() == NanoFolderType.WALL_MODULE.ordinal() ||
            isValidParent(irmFolder))
        {
          throw new IrmProgramException(NanoError.NO_PERMISSION_SUB_FOLDER_CREATE);
        }
      }
    }
    else
    {
      throw new IrmProgramException(NanoError.WRONG_PARENT_FOR_SUB_FOLDER);
    }
    return true;
  }

  // True for terminal, periodic DDC and event DDC folders, which are the remaining types that
  // refuse sub folders.
  private boolean isValidParent(BIrmFolder irmFolder)
  {
    return irmFolder.getFolderType().ordinal() == NanoFolderType.TERMINALS.ordinal() ||
        irmFolder.getFolderType().ordinal() == NanoFolderType.PERIODIC_DDC.ordinal() ||
        irmFolder.getFolderType().ordinal() == NanoFolderType.EVENT_DDC.ordinal();
  }

  /**
   * Checks whether slot addition is valid for the SubFolder
   * 
   * @param name assigned name Name for the slot to be added
   * @param value the value of the slot to be added
   * @param flags flags of the slot to be added
   * @param facets facets of the slot to be added
   * @param context context of the slot to be added
   */
  @Override
  public void checkAdd(String name,
                       BValue value,
                       int flags,
                       BFacets facets,
                       Context context)
  {
    // Sub folder names are limited to 32 characters. This is checked before the manager lookup, so
    // it applies even without a manager.
    if ((value instanceof BIrmSubFolder) && (null != name) && (name.length() > 32))
    {
      throw new IrmProgramException(NanoError.FOLDER_NAME_LENGTH_EXCEEDED_LIMIT, null, new Object[]{32});
    }
    BIrmControlManager manager = getControlManager();
    if (null == manager)
    {
      // Without a manager, for example before the station is started, no model change checks are
      // made.
      return;
    }
    checkAddFb(name, flags, context, manager);

    // While decoding, only the name and model checks run. The block-level checks are skipped.
    if (context == Context.decoding)
    {
      return;
    }

    BIrmFolder irmFolder = getIrmFolder();
    if (null != irmFolder)
    {
      irmFolder.handleBlockCheckAdd(value, context, manager, irmFolder, this);
    }
  }

  private void checkAddFb(String name, int flags, Context context, BIrmControlManager manager)
  {
    // Composite slots (flag 0x1000) share the same 32 character name limit.
    if ( ((flags & 0x1000) == 0x1000) && (null != name) && (name.length() > 32))
    {
      throw new IrmProgramException(NanoError.SLOT_NAME_LENGTH_EXCEEDED_LIMIT, null, new Object[]{32});
    }
    ComponentHelper.checkOperationsForModelChange(context, manager);
  }

  /**
   * Checks whether slot removal is valid for the SubFolder
   * 
   * @param property property of the slot
   * @param context context of the slot
   */
  @SuppressWarnings("Duplicates")
  @Override
  public void checkRemove(Property property, Context context)
  {
    // Each removal starts unflagged; the flag is only set below for the link being removed.
    this.isKnobRemoveForUnassigned = false;
    BIrmFolder irmFolder = this.getIrmFolder();
    BIrmControlManager manager = this.getControlManager();

    if ((null == manager) || (null == irmFolder))
    {
      return;
    }

    ComponentHelper.checkOperationsForModelChange(context, manager);
    BValue bValue = ((NProperty)property).value;
    // IsKnobRemoveForUnassigned raise false positive issue in committing data when undoing the knob from Unassigned terminal
    // For a knob where the parent component is unassigned terminal or from unassigned terminal set flag to true for undo flow and return
    // For other cases Knob should be counted. Ex: Knob from unassigned terminal to a normal folder then if done undo, we still need to update the knob count.
    if (((NProperty)property).value instanceof BLink)
    {
      BLink link = (BLink)bValue;
      BComponent cmp = ComponentHelper.getSourceComponentFromLink(link, this);
      if (null == cmp)
      {
        return;
      }

      if (cmp instanceof BNanoFunctionBlock)
      {
        BNanoFunctionBlock fb = (BNanoFunctionBlock)cmp;

        // A link sourced from an unassigned terminal sets the flag read by removed() and returns
        // early. It then skips the composite change notice and the function block checks below.
        if (fb.isTerminalUnassigned())
        {
          this.isKnobRemoveForUnassigned = true;
          return;
        }
      }
    }

    int f = getFlags(this.getSlot(property.getName()));
    // Removing a composite slot changes the folder's annotation and display data, so the folder is
    // reported as changed.
    if ((f & 0x1000) == 0x1000)
    {
      manager.changed(irmFolder, property, new NanoModifiedContext(NanoModifiedFlags.FACETS_ANNOTATION_DISPLAYNAMES));
    }
    checkRemoveFB(property, context, manager);
  }

  private void checkRemoveFB(Property property, Context context, BIrmControlManager manager)
  {
    // A direct nano control is checked on its own.
    if (((NProperty)property).value instanceof BINanoControl)
    {
      manager.checkRemoveFunctionBlock(((BINanoControl)(((NProperty)property).value)), context);
    }
    else if (property.getType() == BIrmSubFolder.TYPE)
    {
      // Removing a nested sub folder applies the function block removal check to every block
      // inside it, not only to direct children.
      BIrmSubFolder irmSubFolder = (BIrmSubFolder)((NProperty)property).value;
      
      List<BNanoFunctionBlock> nanoFbs = BIrmFolder.getFunctionBlocksFromSubFolder(irmSubFolder);
      for (BNanoFunctionBlock nanoFb : nanoFbs)
      {
        manager.checkRemoveFunctionBlock(nanoFb, context);
      }
    }
  }

  /**
   * Notifies the IRM folder and manager about an added slot
   * 
   * @param property the property of the slot
   * @param context the context of the slot
   */
  @Override
  public void added(Property property, Context context)
  {
    BIrmFolder irmFolder = this.getIrmFolder();
    BIrmControlManager manager = this.getControlManager();
    if (null == irmFolder)
    {
      return;
    }
    // The nano control notification runs even while decoding. Everything after the decoding check
    // only runs for live edits.
    if (((NProperty)property).value instanceof BINanoControl)
    {
      irmFolder.handleNanoControlAddedWithContext(context);
    }

    if (context == Context.decoding)
    {
      return;
    }

    if (null == manager)
    {
      return;
    }
    BValue bValue = get(property);
    if (bValue instanceof BIIRMSupportedComponent)
    {
      ((BIIRMSupportedComponent)bValue).setDeletedFrom(BOrd.NULL);
    }
    int f = getFlags(this.getSlot(property.getName()));
    if ((f & 0x1000) == 0x1000)
    {
      manager.changed(irmFolder, property, new NanoModifiedContext(NanoModifiedFlags.FACETS_ANNOTATION_DISPLAYNAMES));
    }

    // When the folder's block handling declines the addition, the notification class, subscription
    // and control point steps are skipped.
    if (!irmFolder.handleBlockAdded(property, context, irmFolder, manager))
    {
      return;
    }

    if (((NProperty)property).value instanceof BDefaultNotificationClasses)
    {
      irmFolder.handleDefaultNotificationClassesAdded(property, this, manager, irmFolder);
      // Default notification classes are handled entirely by the folder and skip the subscription
      // step.
      return;
    }

    // A control added to a folder that is already subscribed is subscribed at once, so it does not
    // wait for the next subscription.
    if ((bValue instanceof BINanoControl) && isSubscribed())
    {
      manager.subscribed((BINanoControl)bValue);
    }

    // bacnetControlPoint is the value isChildLegal left for this child. It is only valid while
    // isChildLegal runs just before added for the same component, since each call overwrites it.
    if ((((NProperty)property).value instanceof BControlPoint) && bacnetControlPoint != null)
    {
      irmFolder.handleControlPointAdded(this, bacnetControlPoint, property,
                                        "LOG_CLASS_PREFIX + \".added:{\" + Thread.currentThread().getName() + \"}'\"+ irmFolder.currentDeviceName() + \"'\"",
                                        LOG_CLASS_PREFIX, manager);
    }
  }

  /**
   * Update manager linkInfo if the link is removed
   * 
   * @param property the property of the slot
   * @param oldValue the value of the property before
   * @param context the context of the slot
   */
  @SuppressWarnings("Duplicates")
  @Override
  public void removed(Property property, BValue oldValue, Context context)
  {
    BIrmFolder irmFolder = this.getIrmFolder();
    BIrmSubFolder irmSubFolder = this;
    BValue bValue = oldValue;
    if (null == irmFolder)
    {
      return;
    }

    // Execution order is renumbered even when no manager is available.
    irmFolder.setExecutionOrder();

    BIrmControlManager manager = this.getControlManager();
    if (null == manager)
    {
      return;
    }
    // The removed component remembers this folder's slot path. added() clears it again.
    if (bValue instanceof BIIRMSupportedComponent)
    {
      ((BIIRMSupportedComponent)bValue).setDeletedFrom(getSlotPathOrd());
    }
    // Handle Sylk block removal 
    if (!Sys.isStation() ||
        (!(bValue instanceof BISylkDeviceFunctionBlock) || ((BNanoFunctionBlock)bValue)
        .getPendingAction() == BPendingActionEnum.actionCut) ||
        (context == BIrmControlManager.masterSyncContext || context == BIrmControlManager.learnFromControllerContext) ||
        irmFolder.handleSylkBlockRemoved(bValue))
    {
      irmFolder.handleBlockRemoved(property, context, bValue, irmFolder, manager);
      if (((NProperty)property).value instanceof BLink)
      {
        // Links whose removal was flagged in checkRemove as coming from an unassigned terminal
        // skip the composite slot reset.
        if (!this.isKnobRemoveForUnassigned)
        {
          handleLinkRemoved(property, irmSubFolder, manager);
        }
      }
    }
  }

  private void handleLinkRemoved(Property property, final BIrmSubFolder irmSubFolder, final BIrmControlManager manager)
  {
    try
    {
      BLink link = (BLink)((NProperty)property).value;
      Slot targetSlotOnFolder = irmSubFolder.getSlot(link.getTargetSlotName());
      BComponent targetCmp = irmSubFolder;
      // Update back composite properties to their original value
      if (manager.canPassForOnlineProcessing())
      {
        int flags = irmSubFolder.getFlags(targetSlotOnFolder);
        if ((flags & 0x1000) == 0x1000)
        {
          FunctionBlockAndSlotFromLink fbSlot = ComponentHelper.getTargetFunctionBlockFromLinkedComponent(targetSlotOnFolder, targetCmp);
          BComponent targetFb = fbSlot.getFb();
          Slot targetFbSlot = fbSlot.getSlot();
          
          if ((null != targetFb) && (null != targetFbSlot))
          {
            if (targetFb instanceof BNanoFunctionBlock)
            {
              manager.changed(((BINanoControl)targetFb), targetFbSlot.asProperty(), new NanoModifiedContext(NanoModifiedFlags.FACETS_ANNOTATION_DISPLAYNAMES));
              // The folder's composite slot is reset to the default of the function block slot
              // behind it. IgnoreChangeContext makes changed() on this folder ignore the write, so
              // it is not reported again.
              irmSubFolder.set(targetSlotOnFolder.asProperty(), targetFbSlot.asProperty().getDefaultValue(), new IgnoreChangeContext());
            }
          }
        } // if composite
      } // Can pass for online processing
    }
    catch (Exception ex)
    {
      // Failures are only logged, so a problem here never stops the removal itself.
      if (LOG.isLoggable(Level.WARNING))
      {
        LOG.log(Level.WARNING, ex.getMessage(), ex);
      }
    }
  }
  
  /**
   * Notifies the manager when the annotation or a nano control of this folder changes.
   * 
   * @param property property of the slot
   * @param context context of the slot
   */
  @Override
  public void changed(Property property, Context context)
  {
    // Decoding and changes written with IgnoreChangeContext are not reported, including the reset
    // made in handleLinkRemoved.
    if ((context == Context.decoding) ||  (context instanceof IgnoreChangeContext))
    {
      return;
    }

    BIrmFolder irmFolder = this.getIrmFolder();
    BIrmControlManager manager = this.getControlManager();

    if ((null == irmFolder) || (null == manager))
    {
      return;
    }

    // Moving or resizing the folder on the wire sheet is reported as an annotation change of the
    // folder.
    if (property.getName().equals(BIrmSubFolder.wsAnnotation.getName()))
    {
      manager.changed(irmFolder, property, new NanoModifiedContext(NanoModifiedFlags.FACETS_ANNOTATION_DISPLAYNAMES));
    }
    
    if (((NProperty)property).value instanceof BINanoControl)
    {
      manager.changed(irmFolder, property, context);
    }
    return;
  }
  
  /**
   * renamed
   * 
   * @param property Rename property
   * @param oldName Old name of the slot that is being renamed
   * @param context Context of the slot been renamed
   */
  @Override
  public void renamed(Property property, String oldName, Context context)
  {
    // Rename bookkeeping only happens inside a station.
    if (!Sys.isStation())
    {
      return;
    }
    BIrmFolder irmFolder = this.getIrmFolder();
    BIrmControlManager manager = this.getControlManager();
    if ((null == manager) || (null == irmFolder))
    {
      return;
    }
    int f = getFlags(this.getSlot(property.getName()));
    // For a composite slot, the function blocks reached through its knobs and links get their
    // annotation flags updated to the new name.
    if ((f & 0x1000) == 0x1000)
    {
      manager.changed(irmFolder, property, new NanoModifiedContext(NanoModifiedFlags.FACETS_ANNOTATION_DISPLAYNAMES));
      BIrmProgram.updateAnnotationFlagOnNanoFunctionBlock(manager, BIrmProgram.getTargetFunctionBlockFromKnobs(getKnobs(getSlot(property.getName()))));
      BIrmProgram.updateAnnotationFlagOnNanoFunctionBlock(manager, BIrmProgram.getTargetFunctionBlockFromLinks(getLinks(getSlot(property.getName()))));
    }
    BValue value = ((NProperty)property).value;
    if (value instanceof BINanoControl)
    {
      manager.functionBlockRenamed((BINanoControl)(((NProperty)property).value));
    }

    if (value instanceof BIrmSubFolder || value instanceof BINanoControl)
    {
      if (value instanceof BIrmSubFolder)
      {
        // Update any composite property present in all the Composite SubFolders
        manager.changed(irmFolder, property, new NanoModifiedContext(NanoModifiedFlags.FACETS_ANNOTATION_DISPLAYNAMES));
      }
      if (value instanceof BComponent)
      {
        BComponent cmp = (BComponent) value;
        BIrmProgram.updateAnnotationFlagOnNanoFunctionBlock(manager, BIrmProgram.getTargetFunctionBlockFromComponentKnobs(cmp));
      }
    }
    // Sylk handling gets the renamed value and the old name for every rename that gets this far,
    // not only for Sylk blocks.
    irmFolder.handleSylkBlockRenamed(property, oldName, context, manager.getProgram(), get(property));
  }
  
  /*
   * Walks up the parents of this sub folder until a BIrmFolder is reached.
   * Returns null if no BIrmFolder is found.
   */
  /**
   * Get the IrmFolder
   * 
   * @return The IrmFolder
   */
  public BIrmFolder getIrmFolder()
  {
    BComponent component = this;
    // The walk starts at this folder and ends at the first BIrmFolder above it. It returns null
    // when this folder is not under one.
    while ((null != component) && !(component instanceof BIrmFolder))
    {
      component = (BComponent) component.getParent();
    }
    return (BIrmFolder) component;
  }
  
  /**
   * Get the control manager
   * 
   * @return The control manager
   */
  public BIrmControlManager getControlManager()
  {
    BIrmFolder irmFolder = getIrmFolder();
    if (null == irmFolder)
    {
      return null;
    }
    // No manager is returned until the station has started, so every caller must handle null.
    return (Sys.isStationStarted()) ? irmFolder.nx().getControlManager() : null;
  }
  
  /**
   * Checks whether new name of the slot is valid 
   * 
   * @param property Property for the slot
   * @param newName New name for the slot
   * @param context Context of the slot
   */
  @Override
  public void checkRename(Property property, String newName, Context context)
  {
    if (!Sys.isStation())
    {
      return;
    }
    //Handle composite slot rename. 
    if (((Flags.isComposite(this, property)) && (newName.length() > 32)))
    {
      throw new IrmProgramException(NanoError.SLOT_NAME_LENGTH_EXCEEDED_LIMIT, null, new Object[]{32});
    }
    
    BValue bValue = get(property);
    if ((bValue instanceof BIrmSubFolder) && (newName.length() > 32))
    {
      throw new IrmProgramException(NanoError.FOLDER_NAME_LENGTH_EXCEEDED_LIMIT, null, new Object[]{32});
    }

    BIrmFolder irmFolder = getIrmFolder();
    if (null == irmFolder)
    {
      return;
    }
    irmFolder.handleSylkBlockCheckRename(newName, bValue);

    BIrmControlManager manager = getControlManager();
    if (null == manager)
    {
      return;
    }
    ComponentHelper.checkOperationsForModelChange(context, manager);
  }

  @Override
  public void checkSetFlags(Slot slot, int flags, Context cx)
  {
    // fan in slots are internal slots and cannot be modified
    if ((flags & 0x400) == 0x400)
    {
      throw new IrmProgramException(NanoError.INVALID_FLAG_FANIN);
    }
    super.checkSetFlags(slot, flags, cx);
  }

  /**
   * Notifies the manager about a link added from this folder.
   *
   * @param knob the added knob
   * @param context the context
   */
  public void knobAdded(Knob knob, Context context)
  {
    // The link is logged before the manager check, so this also runs when the manager is null.
    BIrmControlManager.printLinkData2(this.getControlManager(), true, this, knob.getLink());
    BIrmControlManager programManager = this.getControlManager();
    if (null == programManager)
    {
      return;
    }
    BLink link = knob.getLink();
    if (null == link)
    {
      return;
    }
    boolean isApplicationIDComponent = true;
    if (programManager.isInternalLink(link, isApplicationIDComponent))
    {
      programManager.linkAdded(link, context);
    }
    
    LinkHelper.checkIfLinkAlreadyExistsOnSameSlotAndExitImmediateMode(knob, programManager);

    Slot targetSlot   = knob.getTargetSlot();
    Slot sourceSlot  = knob.getSourceSlot();
    BComponent targetComponent = link.getTargetComponent();
    // Physical IO blocks, except onboard sensors, track whether an input is connected. This runs
    // before the unassigned-terminal test, so it happens for every added knob.
    if ((targetComponent instanceof BNanoFunctionBlock) && BIrmControlManager.isPhysicalPoint((BNanoFunctionBlock)targetComponent)
        && !((BNanoFunctionBlock)targetComponent).isOnboardSensorType())
    {
      ((BNanoFunctionBlock) targetComponent).getIoComponentUpdateUtil()
              .updateIsInTypeAndIsInCharacteristicConnectedInIOFunctionBlockDetails(link, true);
    }

    if ((null != targetSlot) && (null != sourceSlot))
    {
      // Links from an unassigned terminal only get their flags updated and are not reported as
      // folder changes.
      if (BNanoFunctionBlock.checkAndUpdateFlagsIfLinkFromUnAssignedTerminal(link, context, true))
      {
        return;
      }
      BIrmFolder irmFolder = getIrmFolder();
      if (null != irmFolder)
      {
        // The folder is reported first, then the function block behind a composite link, if one is
        // found.
        programManager.changed(irmFolder, irmFolder.getProperty(this.getName()), new NanoModifiedContext(NanoModifiedFlags.FACETS_ANNOTATION_DISPLAYNAMES));
      }
      FunctionBlockAndSlotFromLink fbAndLink = ComponentHelper.getTargetFBAndSlotFromLinkForComposite(knob.getLink());
      if ((null != fbAndLink) && (null != fbAndLink.getFb()) && (null != fbAndLink.getSlot()))
      {
        programManager.changed((BINanoControl) fbAndLink.getFb(), fbAndLink.getSlot().asProperty(), new NanoModifiedContext(NanoModifiedFlags.FACETS_ANNOTATION_DISPLAYNAMES));
      }
    }
  }

  /**
   * Notifies the manager about a link removed from this folder.
   *
   * @param knob the removed knob
   * @param context the context
   */
  public void knobRemoved(Knob knob, Context context)
  {
    BIrmControlManager.printLinkData2(this.getControlManager(), false, this, knob.getLink());
    BIrmControlManager irmControlManager = this.getControlManager();
    BLink link = knob.getLink();
    if (null != link)
    {
      BComponent targetComponent = link.getTargetComponent();
      // The IO connection state is cleared even when no manager is available.
      if ((targetComponent instanceof BNanoFunctionBlock) && BIrmControlManager.isPhysicalPoint((BNanoFunctionBlock)targetComponent)
          && !((BNanoFunctionBlock)targetComponent).isOnboardSensorType())
      {
        ((BNanoFunctionBlock) targetComponent).getIoComponentUpdateUtil()
                .updateIsInTypeAndIsInCharacteristicConnectedInIOFunctionBlockDetails(link, false);
      }
    }
    if (null != irmControlManager && null != link)
    {
      // The manager only forgets links whose immediate ends are both IRM supported components.
      if (irmControlManager.isLinkImmEndsAreIRMSuppComp(link))
      {
        irmControlManager.linkRemoved(knob.getLink());
      }
    }
  }

  /**
   * This method will update the virtual representation of SubFolder.
   * @param irmFolder
   */
  public void updateSubFolderVirtualData(BIrmFolder irmFolder)
  {
    if (null == this.getSubFolderVirtualData())
    {
      this.setSubFolderVirtualData(new BIRMSubFolderVirtualData());
    }
    // An id of -1 means none has been assigned yet. An id is taken once from the program and then
    // kept.
    if (this.getSubFolderVirtualData().getId() == -1)
    {
      this.getSubFolderVirtualData().setId(irmFolder.nx().getProgram().getUniqueId());
    }
    this.getSubFolderVirtualData().updateSubFolderVirtualData(irmFolder, this);
  }

  /**
   * @param  v {@link BWsAnnotation}
   */
  @Override
  public void setFolderAnnotation(BWsAnnotation v)
  {
    // Only the position and width of the given annotation are carried over.
    BWsAnnotation wsNewAnnotation = BWsAnnotation.make(v.p, v.q, v.wixelWidth);
    this.setWsAnnotation(wsNewAnnotation);
  }

  /**
   * Re-order
   *
   * @param context Context of the slot
   */
  @Override
  public void reordered(Context context)
  {
    BIrmFolder irmFolder = this.getIrmFolder();
    BIrmControlManager manager = this.getControlManager();

    if ((null == manager) || (null == irmFolder))
    {
      return;
    }
    // When the folder's reorder handling declines, the composite function blocks are not
    // re-reported.
    if (!irmFolder.handleReordered(manager, irmFolder))
    {
      return;
    }
    List<BNanoFunctionBlock> compositeSlots = irmFolder.getFBFromCompositedSlotsForLinksAndKnobs(this);
    for (BNanoFunctionBlock fb : compositeSlots)
    {
      // Each function block behind a composite slot is reported with a null property, that is, as
      // a whole.
      manager.changed(fb, null, new NanoModifiedContext(NanoModifiedFlags.FACETS_ANNOTATION_DISPLAYNAMES));
    }
  }

  private BNanoFunctionBlock getNanoFunctionBlockFromLink(BLink link)
  {
    BIrmProgram.activeLink(link);
    BComponent sourceComponent = link.getSourceComponent();
    if (sourceComponent instanceof BNanoFunctionBlock)
    {
      return ((BNanoFunctionBlock) sourceComponent);
    }
    else if (sourceComponent instanceof BIrmFolder || sourceComponent instanceof BIrmSubFolder)
    {
      Slot sourceSlot = link.getSourceSlot();
      BLink[] links = sourceComponent.getLinks(sourceSlot);
      if (links.length > 0)
      {
        if (ComponentHelper.isCompositedLink(links[0]))
        {
          return getNanoFunctionBlockFromLink(links[0]);
        }
      }
    }
    return null;
  }

  private BNanoFunctionBlock getNanoFunctionBlockFromKnob(Knob knob)
  {
    BComponent targetComponent = knob.getTargetComponent();
    if (targetComponent instanceof BNanoFunctionBlock)
    {
      return (BNanoFunctionBlock) targetComponent;
    }
    else if (targetComponent instanceof BIrmFolder || targetComponent instanceof BIrmSubFolder)
    {
      Slot targetSlot = knob.getTargetSlot();
      Knob[] knobs = targetComponent.getKnobs(targetSlot);
      if (knobs.length > 0)
      {
        if (ComponentHelper.isCompositedLink(knob.getLink()))
        {
          return getNanoFunctionBlockFromKnob(knobs[0]);
        }
      }
    }
    return null;
  }

  //region On Start Events
  @Override
  public void started() throws Exception
  {
    // The parent's execute counter is bumped and taken as this folder's execution number, so
    // siblings are numbered in start order. Example: with the parent counter at 2, this folder
    // gets execution 3 and the parent counter becomes 3. The parent must implement IIrmFolder or
    // the cast fails.
    IIrmFolder folder = (IIrmFolder)getParent();
    folder.setExecuteNo(folder.getExecuteNo() + 1);
    setExecution(folder.getExecuteNo());
    super.started();
    BPendingActionEnum pa = getPendingAction();
    
    // A folder started after a cut and paste resets its own child counter to 0, so its children
    // are numbered again from 1. The pending action is then always cleared, whatever its value.
    if (pa == BPendingActionEnum.actionCut)
    {
      setExecuteNo(0);
    }
    setPendingAction(BPendingActionEnum.actionNone);

    // The controller's record of the sub folder: a program-unique id, taken once, and its path.
    if (null != getIrmFolder())
    {
      updateSubFolderVirtualData(getIrmFolder());
    }

    // The manager ord is only recorded when the station has started and this component is running.
    // A null handle ord is stored as BOrd.NULL.
    if ((Sys.isStationStarted()) && isRunning())
    {      
      BIrmControlManager manager = getControlManager();
      if (null == manager)
      {
        return;
      } 
      BOrd managerHandleOrd = manager.getHandleOrd();
      if (null == managerHandleOrd)
      {
        setManagerOrd(BOrd.NULL);
      }
      else
      {
        setManagerOrd(managerHandleOrd);
      }
    }
  }
//endregion On Start Events

  //region Methods
  @Override
  public void setExecuteNo(int no)
  {
    childComponentExecutionOrder = no;
  }

  @Override
  public int getExecuteNo()
  {
    return childComponentExecutionOrder;
  }

  public boolean isBreadcrumbChainBroken()
  {
    return breadcrumbChainBroken;
  }

  public void setBreadcrumbChainBroken(boolean breadcrumbChainBroken)
  {
    this.breadcrumbChainBroken = breadcrumbChainBroken;
  }

  /**
   * Overriding to remove agents
   * @param cx
   *         Context
   * @return AgentList
   */
  @Override
  public AgentList getAgents(Context cx)
  {
    final AgentList agents = super.getAgents(cx);
    // Inside a station the agent list is returned unchanged. Elsewhere the generic sheet views are
    // removed and IrmWireSheet is moved to the top so it is the first view.
    if (Sys.getStation() != null)
    {
      return agents;
    }
    AgentInfo wiresheetAgentInfo = null;
    List<AgentInfo> removeableAgentList = new ArrayList<>();
    for (AgentInfo agentInfo : agents)
    {
      String typeName = agentInfo.getAgentType().getTypeName();
      if ("categorysheet".equalsIgnoreCase(typeName) || "PointViewWidget".equalsIgnoreCase(typeName) ||
          "EnhancedWireSheet".equalsIgnoreCase(typeName) || "WireSheet".equalsIgnoreCase(typeName))
      {
        removeableAgentList.add(agentInfo);
      }
      else if ("IrmWireSheet".equalsIgnoreCase(typeName))
      {
        wiresheetAgentInfo = agentInfo;
      }
    }
    for (AgentInfo agentInfo : removeableAgentList)
    {
      agents.remove(agentInfo);
    }
    if (wiresheetAgentInfo != null)
    {
      agents.toTop(wiresheetAgentInfo);
    }
    return agents;
  }

  /**
   * Performs sync operation between this SubFolder i.e. source SubFolder
   * and the given target SubFolder 
   * 
   * @param target the target SubFolder
   * @param irmSupportedCmpRenameMap map of source and target IRMSupportedComponents
   */
  @Override
  public void synchronizeToTarget(final BIIRMSupportedComponent target,
                                  final Map<BIIRMSupportedComponent, BIIRMSupportedComponent> irmSupportedCmpRenameMap)
  {
    if (target == null)
    {
      return;
    }
    
    // The target of a sub folder sync must be another sub folder.
    if (!(target instanceof BIrmSubFolder))
    {
      // The target of a sub folder sync must itself be a sub folder
      throw new IrmProgramException(NanoError.UNSUPPORTED_FUNCTION_BLOCK);
    }

    BIrmSubFolder targetSubFolder = (BIrmSubFolder)target;
 
    ComponentHelper.syncIRMSupportedComponentName(this, targetSubFolder, irmSupportedCmpRenameMap);
    ComponentHelper.syncSubFolderPosition(this, targetSubFolder);

    // Sync children of source to target
    BIIRMSupportedComponent[] sourceChildren = ((BIIRMSupportedComponent[])getChildren(BIIRMSupportedComponent.class));
    // Source and target children are matched by index. The target array must line up with the
    // source array, and a target child at the same index is cast to the source child's type.
    BIIRMSupportedComponent[] targetChildren = ComponentHelper.cropTargetNanoComponents(sourceChildren, targetSubFolder, BIrmControlManager.masterSyncContext);

    for (int i = 0; i < sourceChildren.length ; i++)
    {
      BIIRMSupportedComponent sourceChild = sourceChildren[i];
      if (sourceChild instanceof BIrmSubFolder)
      {
        BIrmSubFolder srcSubFolder = (BIrmSubFolder)sourceChild;
        // A source child with no target at its index gets a new target child, which is then
        // synchronized recursively.
        if (i >= targetChildren.length)
        {
          // If target component is not present then get a new target child component
          // and add it to the targetSubFolder
          BIrmSubFolder newTargetSubFolder = new BIrmSubFolder();
          targetSubFolder.add(srcSubFolder.getName(), newTargetSubFolder);
          srcSubFolder.synchronizeToTarget(newTargetSubFolder, irmSupportedCmpRenameMap);
        }
        else
        {
          // If target component already present
          BIrmSubFolder targetSubFolderChild = (BIrmSubFolder)targetChildren[i];
          // Sync srcSubFolder child to targetSubFolder child recursively
          srcSubFolder.synchronizeToTarget(targetSubFolderChild, irmSupportedCmpRenameMap);
        }
      }
      else if (sourceChild instanceof BNanoFunctionBlock)
      {
        BNanoFunctionBlock srcChildFb = (BNanoFunctionBlock) sourceChild;
        if (i >= targetChildren.length)
        {
          // Create FB from the factory 
          BINanoControl newTargetFb = NanoFbFactory.createNanoFunctionBlock(((BNanoFunctionBlock)(srcChildFb)).nx().getNanoFBType());
          // If target component is not present then get a new FB and add it to the targetChild
          if (newTargetFb instanceof BNanoFunctionBlock)
          {
            // Only new function blocks are added under masterSyncContext. New sub folders and text
            // blocks use the default context.
            targetSubFolder.add(srcChildFb.comp().getName(), (BNanoFunctionBlock)newTargetFb, BIrmControlManager.masterSyncContext);
            srcChildFb.synchronizeToTarget((BNanoFunctionBlock)newTargetFb, irmSupportedCmpRenameMap);
          }
          else
          {
            // A factory result that is not a BNanoFunctionBlock aborts the sync at this child.
            // Children already synchronized stay as they are.
            throw new IrmProgramException(NanoError.UNSUPPORTED_FUNCTION_BLOCK);
          }
        }
        else
        {
          // If target component already present, sync the source child to the existing target child
          srcChildFb.synchronizeToTarget((BNanoFunctionBlock)targetChildren[i], irmSupportedCmpRenameMap);
        }
      }
      else if ((sourceChild instanceof BIrmWsTextBlock))
      {
        BIrmWsTextBlock srcTextBlock = (BIrmWsTextBlock)sourceChild;
        // If target component is not present then get a new Text Block and add it to the targetSubFolder
        if (i >= targetChildren.length)
        {
          BIrmWsTextBlock newTargetTextBlock = new BIrmWsTextBlock();
          targetSubFolder.add(srcTextBlock.getName(), newTargetTextBlock);
          srcTextBlock.synchronizeToTarget(newTargetTextBlock, irmSupportedCmpRenameMap);
        }
        else
        {
          // If target component already present, sync the source child to the existing target child
          srcTextBlock.synchronizeToTarget(targetChildren[i], irmSupportedCmpRenameMap);
        }
      }
    }
  }

  /**
   * Check Legal
   * 
   * @param child The first argument.
   */
  @Override
  public boolean isChildLegal(BComponent child)
  {
    BIrmFolder irmFolder = getIrmFolder();
    // Cleared on every call, so a value from an earlier child never carries over to the next
    // added().
    bacnetControlPoint = null;
    if ((child instanceof BControlPoint) && (null != irmFolder))
    {
      BControlPoint controlPoint = (BControlPoint) child;
      // A control point accepted as a BACnet export is legal here even though BControlPoint is not
      // in the list below.
      bacnetControlPoint = irmFolder.validateBACnetExportPoints(this, controlPoint,
                                                                "LOG_CLASS_PREFIX + \".isChildLegal:'\" + irmFolder.currentDeviceName() + \"'\"",
                                                                LOG_CLASS_PREFIX);
      if (bacnetControlPoint != null)
      {
        return true;
      }

    }
    if ((child instanceof BNanoFunctionBlock) ||  (child instanceof BDefaultNotificationClasses)
        || (child instanceof BWsTextBlock) || (child instanceof BIrmSubFolder)
        || (child.getType().is(BTypeSpec.make("template:TemplateConfig").getTypeInfo()))
        || (child instanceof BIrmWsTextBlock))
    {
      return true;
    }
    // An illegal child throws instead of returning false, so the caller gets a specific error.
    throw new IrmProgramException(NanoError.WRONG_CHILD_FOR_FOLDER);
  }

  @Override
  public BIrmProgram getProgram()
  {
    // Callers need a started station and an IRM folder above this one, otherwise getControlManager
    // returns null.
    return getControlManager().getProgram();
  }
  
  /**
   * To keep track of the slots in Composited FbBlocks of the SubFolder
   * 
   * @param slotName Name of the Slot
   * @param slotIndex Slot Index of the Slot
   */
  @Override
  public void addCompositeSlotOrderDetails(String slotName, int slotIndex)
  {
    if (null == this.getCompositeSlotOrder())
    {
      setCompositeSlotOrder(new HashMap<>());
    }
    // The key is the slot index, so a second name for the same index replaces the first. The map
    // stays null until the first call.
    this.getCompositeSlotOrder().put(slotIndex, slotName);
  }
  
  public Map<Integer, String> getCompositeSlotOrder()
  {
    return this.compositeSlotOrder;
  }

  private void setCompositeSlotOrder(Map<Integer, String> compositeSlotOrder)
  {
    this.compositeSlotOrder = compositeSlotOrder;
  }
  
  @Override
  public void setJustAdded(boolean justAddedValue)
  {
    this.justAdded = justAddedValue;
  }
  
  @Override
  public boolean isJustAdded() 
  {
    return justAdded;
  }

  @Override
  public void setDescStartedProcessed(boolean processed) 
  {
    this.descendantsStartedProcessed = processed;
  }

  @Override
  public boolean isDescendantsStartedProcessed() 
  {
    return descendantsStartedProcessed;
  }
  
  @Override
  public void descendantsStarted() throws Exception 
  {   
    super.descendantsStarted();
    // Marks that the descendants started event was handled and that the folder is no longer newly
    // added.
    setDescStartedProcessed(true);
    setJustAdded(false);
    //For compatibility check on module Upgrade
    BHonVersion ver = BHonVersion.getModuleVersion(getType(), RuntimeProfile.rt);
    
    try
    {
      if(!BHonVersion.isNull(getToolVersion()))
      {
        if (getToolVersion().compareToolVersion(ver) < 0)
        {
          //TODO: COMPAT 
        }
      }
    }
    finally 
    {
      //record the current module version
      setToolVersion(ver);
    }
  }
  
  //Override this method to set the pending action flag when a move is pending.
  @Override 
  public void setPendingMove(boolean v)
  {
    super.setPendingMove(v);    
    if (v)
    {
      // Only a true value marks the cut. Clearing the pending move leaves actionCut in place until
      // started() resets it.
      setPendingAction(BPendingActionEnum.actionCut);
    }
  }  
  
  /**
   * Validates the link creation through LinkHelper.
   * 
   * @param source
   * @param sourceSlot
   * @param targetSlot
   * @param cx
   * @return
   */
  @Override
  protected LinkCheck doCheckLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    // The context is not used. Validation depends only on the source and the two slots.
    return LinkHelper.activateAndValidateLinkCreation(source, sourceSlot, targetSlot);
  }

  /**
   * Called at steady state to initialize manager reference property.
   */
  @Override
  public void atSteadyState()
  {
    BIrmControlManager manager = getControlManager();
    if ((null != manager) && getManagerOrd().isNull())
    {
      setManagerOrd(manager.getHandleOrd());
    }
  }

  /**
   * This method will get all the children {@link BIrmSubFolder}'s under current {@link BIrmSubFolder} recursively (excluding current {@link BIrmSubFolder}).
   *
   * @return List of {@link BIrmSubFolder}
   */
  public List<BIrmSubFolder> getChildIRMSubFolders()
  {
    List<BIrmSubFolder> allSubFolders = new ArrayList<>();
    //Get subFolders of root(current subfolder)
    BIrmSubFolder[] subFolders = (BIrmSubFolder[]) getChildren(BIrmSubFolder.class);
    // Depth-first, each folder before its own children. Example: with B (holding C) and D under
    // this folder, the result is B, C, D.
    for (BIrmSubFolder irmSubFolder : subFolders)
    {
      allSubFolders.add(irmSubFolder);
      allSubFolders.addAll(irmSubFolder.getChildIRMSubFolders());
    }
    return allSubFolders;
  }

  /**
   * Whether the subscriber component is subscribed.
   * @return true/false
   */
  @Override
  public boolean isSubscribedForRead()
  {
    return getSubscriberComponent().isSubscribed();
  }
}
