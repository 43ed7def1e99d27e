/* Stand-in of the host framework's BBacnetDeviceObject: the station's copy of a device's device object. */
package javax.baja.bacnet.config;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDeviceObject extends BComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.make(8, 0x3FFFFF), null);
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }

  public static final Property modelName = newProperty(0, "", null);
  public String getModelName() { return getString(modelName); }
  public void setModelName(String v) { setString(modelName, v, null); }

  public static final Property firmwareRevision = newProperty(0, "", null);
  public String getFirmwareRevision() { return getString(firmwareRevision); }
  public void setFirmwareRevision(String v) { setString(firmwareRevision, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDeviceObject.class);
}
