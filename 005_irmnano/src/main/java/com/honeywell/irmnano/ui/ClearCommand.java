package com.honeywell.irmnano.ui;

import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * The program menu's "Clear Project" and "Clear Controller": asks for confirmation, as the device
 * manager does, before the program's own command runs.
 */
class ClearCommand extends Command
{
  private final Command command;

  ClearCommand(BWidget owner, String text, Command command)
  {
    super(owner, text);
    this.command = command;
  }

  @Override
  public CommandArtifact doInvoke()
  {
    String key = "Clear Project".equalsIgnoreCase(getLabel()) ? "clearProject" : "clear";
    int ok = BDialog.confirm(getOwner(), BIrmProgramMenuAgent.lexicon.get(key + ".title"),
      BIrmProgramMenuAgent.lexicon.get(key + ".confirm"));
    if (ok != BDialog.YES) {
      return null;
    }
    return command.invoke();
  }
}
