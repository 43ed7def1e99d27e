package com.honeywell.irmnano.ui;

import com.honeywell.irmnano.manager.BIrmProgram;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.Command;
import javax.baja.ui.transfer.BTransferWidget;

/**
 * The delete of an IRM program in the nav tree. The program is a fixed part of its device and
 * can't be removed; after confirmation its content (the folders under it) is deleted instead.
 */
class ProgramDeleteCommand extends Command
{
  ProgramDeleteCommand(BTransferWidget owner)
  {
    super(owner, BIrmProgramMenuAgent.lexicon.get("delete.label", "Delete"));
  }

  @Override
  public CommandArtifact doInvoke()
  {
    int ok = BDialog.confirm(getOwner(), BIrmProgramMenuAgent.lexicon.get("delete.title"),
      BIrmProgramMenuAgent.lexicon.get("delete.confirm"));
    if (ok != BDialog.YES) {
      return null;
    }
    for (BObject o : ((BTransferWidget)getOwner()).getSelectedObjects()) {
      BComponent comp = o instanceof BComponentSpace ? (BComponent)((BComponentSpace)o).getRootComponent() : (BComponent)o;
      if (comp instanceof BIrmProgram) {
        for (Property p : comp.getDynamicPropertiesArray()) {
          if (comp.get(p) instanceof BComponent) {
            comp.remove(p);
          }
        }
      }
    }
    return null;
  }
}
