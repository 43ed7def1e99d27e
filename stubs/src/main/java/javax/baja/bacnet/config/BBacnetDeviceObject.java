/* Stand-in of the host framework's BBacnetDeviceObject: the station's copy of a device's device object; a proprietary property ("proprietaryN") is read from the device by its id N. */
package javax.baja.bacnet.config;

import com.tridium.bacnet.asn.AsnUtil;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDeviceObject extends BComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.make(8, 0x3FFFFF), null);
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }

  public static final Property firmwareRevision = newProperty(0, "", null);
  public String getFirmwareRevision() { return getString(firmwareRevision); }
  public void setFirmwareRevision(String v) { setString(firmwareRevision, v, null); }

  private static final String PROPRIETARY = "proprietary";

  /** A proprietary property is listed once asked for, as the host lists those the device reports. */
  @Override
  public Property getProperty(String name)
  {
    Property p = super.getProperty(name);
    if (p == null && name.matches(PROPRIETARY + "\\d+")) p = add(name, BString.DEFAULT);
    return p;
  }

  /** Reads a proprietary property's value from the device and holds it. */
  public void readProperty(Property p) throws BacnetException
  {
    BComplex c = getParent();
    while (c != null && !(c instanceof BBacnetDevice)) c = c.getParent();
    if (c == null) throw new BacnetException("no device holds " + getName());
    BBacnetDevice d = (BBacnetDevice)c;
    byte[] v = ((BBacnetNetwork)d.getNetwork()).getBacnetComm()
      .readProperty(d.getAddress(), getObjectId(), Integer.parseInt(p.getName().substring(PROPRIETARY.length())));
    set(p, AsnUtil.fromAsn((v[0] & 0xF0) >> 4, v, null));
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDeviceObject.class);
}
