/* Stand-in of the host's BACnet device manager: the manager view on a BACnet network, its devices in the table and discovered devices in the learn table. */
package com.tridium.bacnet.ui.device;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;

public class BBacnetDeviceManager extends BAbstractManager
{
  public BBacnetNetwork getNetwork() { return (BBacnetNetwork)getCurrentValue(); }

  public BacnetDeviceModel bacModel() { return (BacnetDeviceModel)getModel(); }

  @Override
  protected MgrModel makeModel() { return new BacnetDeviceModel(this); }

  @Override
  protected MgrController makeController() { return new BacnetDeviceController(this); }

  @Override
  protected MgrLearn makeLearn() { return new BacnetDeviceLearn(this); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDeviceManager.class);
}
