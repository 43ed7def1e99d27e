package com.honeywell.irmnano.ui;

import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.BIrmProgram;

import javax.baja.sys.BObject;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * The program menu's hardware and application compatibility checks: they compare the program with
 * its controller, so they run only while the program's controller answers.
 */
class CheckHwCompatibilityCommand extends Command
{
  private final BObject target;
  private final Command command;

  CheckHwCompatibilityCommand(BWidget owner, String text, BObject target, Command command)
  {
    super(owner, text);
    this.target = target;
    this.command = command;
  }

  @Override
  public CommandArtifact doInvoke()
  {
    BIrmBacnetDevice device = target instanceof BIrmProgram ? ((BIrmProgram)target).getIrmDevice() : null;
    if (device == null || device.isDeviceOffline()) {
      BDialog.error(getOwner(), getLabel(), BIrmProgramMenuAgent.lexicon.getText("device.offline"));
      return null;
    }
    return command.invoke();
  }
}
