package com.honeywell.irmnano.ui;

import javax.baja.sys.BObject;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;

/**
 * The program menu's "Teach Full Application To Controller": a teach whose dialog also offers the
 * file encryption and compression options on the models that support them.
 */
class ApplicationFileDownloadCommand extends TeachCommand
{
  ApplicationFileDownloadCommand(BWidget owner, String text, BObject target, Command command)
  {
    super(owner, text, target, command);
  }

  @Override
  boolean isFullTeach() { return true; }
}
