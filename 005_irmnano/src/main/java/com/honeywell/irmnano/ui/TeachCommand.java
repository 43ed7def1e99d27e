package com.honeywell.irmnano.ui;

import com.honeywell.irmnano.manager.BIrmProgram;
import com.honeywell.irmnano.util.BTeachToControllerArguments;

import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * The program menu's "Teach To Controller": the teach options are asked in the agent's dialog,
 * opened with the option chosen last, and the program's teach action runs with them. A cancelled
 * dialog teaches nothing.
 */
class TeachCommand extends Command
{
  private final BObject target;
  private final Command command;

  TeachCommand(BWidget owner, String text, BObject target, Command command)
  {
    super(owner, text);
    this.target = target;
    this.command = command;
  }

  /** Whether the full application is taught. */
  boolean isFullTeach() { return false; }

  @Override
  public CommandArtifact doInvoke() throws Exception
  {
    if (!(target instanceof BIrmProgram)) {
      return command.invoke();
    }
    BIrmProgram program = (BIrmProgram)target;
    BTeachToControllerArguments args =
      BIrmProgramMenuAgent.INSTANCE.handleTeachOptionInDialog(getLabel(), program, getOwner(), isFullTeach());
    if (args == null) {
      return null;
    }
    for (Action action : program.getActionsArray()) {
      if (action.getDisplayName(null).equalsIgnoreCase(getLabel())) {
        program.invoke(action, args, null);
      }
    }
    return null;
  }
}
