/* Stand-in of the host's BACnet device model: the network's devices and device folders, with name, object id, address and status columns; new devices of any concrete BACnet device type. */
package com.tridium.bacnet.ui.device;

import java.util.Arrays;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetDeviceFolder;
import javax.baja.driver.BDevice;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BacnetDeviceModel extends MgrModel
{
  public MgrColumn colName = new MgrColumn.Name();
  public MgrColumn colObjectId = new MgrColumn("Object Id")
  {
    @Override
    public Object get(Object row) { return row instanceof BBacnetDevice ? ((BBacnetDevice)row).getObjectId() : null; }
  };
  public MgrColumn colAddress = new MgrColumn.Prop(BBacnetDevice.address);
  public MgrColumn colStatus = new MgrColumn.Prop(BDevice.status);
  /** Whether the device is polled by COV subscriptions; this stand-in polls none. */
  public MgrColumn colUseCov = new MgrColumn("Use Cov")
  {
    @Override
    public Object get(Object row) { return null; }
  };

  public BacnetDeviceModel(BBacnetDeviceManager manager) { super(manager); }

  @Override
  protected MgrColumn[] makeColumns() { return new MgrColumn[] { colName, colObjectId, colAddress, colStatus }; }

  @Override
  protected boolean include(BComponent child) { return child instanceof BBacnetDevice || child instanceof BBacnetDeviceFolder; }

  @Override
  public MgrTypeInfo[] getNewTypes()
  {
    return Arrays.stream(Sys.getRegistry().getConcreteTypes(Sys.getRegistry().getType(BBacnetDevice.TYPE.getTypeSpec().toString())))
      .map(t -> MgrTypeInfo.make(t.getType())).toArray(MgrTypeInfo[]::new);
  }
}
