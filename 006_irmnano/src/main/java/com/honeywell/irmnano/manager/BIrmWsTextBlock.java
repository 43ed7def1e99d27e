/*
 * A wire sheet text block that must sit in an IRM folder and carries two properties: a pending
 * action, such as a cut still to be pasted, and the ord it was deleted from. getProgram climbs to
 * the nearest IIrmFolder and takes that folder's program. isParentLegal throws instead of
 * returning false when the parent is not a folder. synchronizeToTarget copies the name, the place
 * and the text onto another block, in that order.
 */
package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.composite.BIIRMSupportedComponent;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.util.ComponentHelper;

import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWsTextBlock;

/**
 * A text block on the wire sheet of an IRM folder, kept with the program.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "pendingAction", type = "BPendingActionEnum", defaultValue = "BPendingActionEnum.DEFAULT", flags = 7),
    @NiagaraProperty(name = "deletedFrom", type = "BOrd", defaultValue = "BOrd.NULL", flags = 7)
  }
)
public class BIrmWsTextBlock extends BWsTextBlock implements BIIRMSupportedComponent
{
  // Starts as BPendingActionEnum.DEFAULT, which is actionNone, so a new block has no pending cut.
  public static final Property pendingAction = newProperty(7, BPendingActionEnum.DEFAULT, null);
  @Override
  public BPendingActionEnum getPendingAction() { return (BPendingActionEnum)get(pendingAction); }
  @Override
  public void setPendingAction(BPendingActionEnum v) { set(pendingAction, v, null); }

  // Starts as BOrd.NULL, meaning the block has not been deleted from anywhere.
  public static final Property deletedFrom = newProperty(7, BOrd.NULL, null);
  @Override
  public BOrd getDeletedFrom() { return (BOrd)get(deletedFrom); }
  @Override
  public void setDeletedFrom(BOrd v) { set(deletedFrom, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIrmWsTextBlock.class);

  @Override
  public BIrmProgram getProgram()
  {
    // findParent gives null when no IIrmFolder is above the block, so a block outside any folder
    // reports a null program instead of failing.
    IIrmFolder folder = ComponentHelper.findParent(this, IIrmFolder.class);
    return folder == null ? null : folder.getProgram();
  }

  /** A text block belongs in an IRM folder or sub folder. */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // A wrong parent surfaces as an IrmProgramException with the WRONG_PARENT_FOR_IRMWSTEXTBLOCK
    // error, so the method never returns false.
    if (!(parent instanceof IIrmFolder))
    {
      throw new IrmProgramException(NanoError.WRONG_PARENT_FOR_IRMWSTEXTBLOCK);
    }
    return true;
  }

  /** Copies the name, the place and the text onto the target text block. */
  @Override
  public void synchronizeToTarget(BIIRMSupportedComponent target, Map<BIIRMSupportedComponent, BIIRMSupportedComponent> irmSupportedCmpRenameMap)
  {
    // The target must itself be a BIrmWsTextBlock; any other component fails this cast with a
    // ClassCastException before anything is copied.
    BIrmWsTextBlock targetBlock = (BIrmWsTextBlock)target;
    // The rename map is passed along so a target renamed earlier in the same sync can be matched.
    ComponentHelper.syncIRMSupportedComponentName(this, targetBlock, irmSupportedCmpRenameMap);
    ComponentHelper.syncTextBlockPosition(this, targetBlock);
    targetBlock.setText(getText());
  }
}
