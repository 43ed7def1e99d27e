/* Stand-in of the host's BDiscoveryDevice: one BACnet device found by a discovery, as the device manager lists it. */
package com.tridium.bacnet.job;

import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetSegmentation;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDiscoveryDevice extends BStruct
{
  public static final Property address = newProperty(0, new BBacnetAddress(), null);
  public BBacnetAddress getAddress() { return (BBacnetAddress)get(address); }
  public void setAddress(BBacnetAddress v) { set(address, v, null); }

  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }

  public static final Property vendorId = newProperty(0, 0, null);
  public int getVendorId() { return getInt(vendorId); }
  public void setVendorId(int v) { setInt(vendorId, v, null); }

  public static final Property vendorName = newProperty(0, "", null);
  public String getVendorName() { return getString(vendorName); }
  public void setVendorName(String v) { setString(vendorName, v, null); }

  public static final Property modelName = newProperty(0, "", null);
  public String getModelName() { return getString(modelName); }
  public void setModelName(String v) { setString(modelName, v, null); }

  public static final Property firmwareRevision = newProperty(0, "", null);
  public String getFirmwareRevision() { return getString(firmwareRevision); }
  public void setFirmwareRevision(String v) { setString(firmwareRevision, v, null); }

  public static final Property maxApduLengthAccepted = newProperty(0, 480, null);
  public int getMaxApduLengthAccepted() { return getInt(maxApduLengthAccepted); }
  public void setMaxApduLengthAccepted(int v) { setInt(maxApduLengthAccepted, v, null); }

  public static final Property segmentationSupported = newProperty(0, BBacnetSegmentation.DEFAULT, null);
  public BBacnetSegmentation getSegmentationSupported() { return (BBacnetSegmentation)get(segmentationSupported); }
  public void setSegmentationSupported(BBacnetSegmentation v) { set(segmentationSupported, v, null); }

  public static final Property encoding = newProperty(0, BCharacterSetEncoding.DEFAULT, null);
  public BCharacterSetEncoding getEncoding() { return (BCharacterSetEncoding)get(encoding); }
  public void setEncoding(BCharacterSetEncoding v) { set(encoding, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscoveryDevice.class);
}
