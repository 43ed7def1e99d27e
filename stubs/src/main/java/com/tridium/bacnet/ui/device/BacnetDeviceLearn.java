/* Stand-in of the host's BACnet device learn: discovered devices with their object id, address, model and firmware; a learned device takes the discovered address, object id and largest APDU. */
package com.tridium.bacnet.ui.device;

import com.tridium.bacnet.job.BDiscoveryDevice;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BacnetDeviceLearn extends MgrLearn
{
  public BacnetDeviceLearn(BBacnetDeviceManager manager) { super(manager); }

  @Override
  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[] { new MgrColumn.Name(), new MgrColumn.Prop(BDiscoveryDevice.objectId), new MgrColumn.Prop(BDiscoveryDevice.address),
      new MgrColumn.Prop(BDiscoveryDevice.modelName), new MgrColumn.Prop(BDiscoveryDevice.firmwareRevision) };
  }

  @Override
  public void toRow(Object dis, MgrEditRow row) throws Exception
  {
    if (!(dis instanceof BDiscoveryDevice) || !(row.getTarget() instanceof BBacnetDevice)) return;
    BDiscoveryDevice d = (BDiscoveryDevice)dis;
    BBacnetDevice target = (BBacnetDevice)row.getTarget();
    target.setAddress((BBacnetAddress)d.getAddress().newCopy());
    target.getConfig().getDeviceObject().setObjectId(d.getObjectId());
    target.setInt(BBacnetDevice.maxApduLengthAccepted, d.getMaxApduLengthAccepted(), null);
  }

  @Override
  public MgrTypeInfo[] toTypes(Object dis) { return getManager().getModel().getNewTypes(); }
}
