package com.honeywell.irmnano.ui;

import com.tridium.bacnet.ui.device.BBacnetDeviceManager;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;

/**
 * The device manager of a BACnet network with IRM controllers: the BACnet device manager with the
 * IRM columns, the IRM learn of discovered controllers and service pins, and the IRM commands.
 */
@NiagaraType(agent = @AgentOn(types = { "bacnet:BacnetNetwork" }))
public class BIrmBacnetDeviceManager extends BBacnetDeviceManager
{
  /** The lexicon of the IRM commands and dialogs. */
  public static final UiLexicon lexicon = new UiLexicon(BIrmBacnetDeviceManager.class);

  @Override
  protected MgrModel makeModel() { return new IrmBacnetDeviceModel(this); }

  @Override
  protected MgrController makeController() { return new IrmBacnetDeviceController(this); }

  @Override
  protected MgrLearn makeLearn() { return new IrmBacnetDeviceLearn(this); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIrmBacnetDeviceManager.class);
}
