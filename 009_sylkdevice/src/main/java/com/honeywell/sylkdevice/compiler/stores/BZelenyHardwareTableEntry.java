/*
 * Lays out a seven-byte hardware row for a C7400S device, with one u8 field per byte from offset 0
 * to 6: device type, model number, the three firmware revision parts, the address and a spare
 * byte. Unlike the three-byte BHardwareTableEntry, it has a single device-type byte and also
 * carries the firmware revision and the address. getSize gives 7, from the spare byte's offset 6
 * plus length 1.
 */
package com.honeywell.sylkdevice.compiler.stores;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The hardware entry of a compiled C7400S device. Each field is placed by the byte offset, bit and length of its facets.
 */
public class BZelenyHardwareTableEntry
  extends BSylkDeviceTableEntry
{
  public static final Property deviceType = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 0, 0, 1, null));
  public static final Property modelNumber = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 1, 0, 1, null));
  /**
   * The firmware revision is split over three bytes, major at 2, minor at 3 and bug at 4, each
   * holding 0 to 255.
   */
  public static final Property firmwareRevisionMajor = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 2, 0, 1, null));
  public static final Property firmwareRevisionMinor = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 3, 0, 1, null));
  public static final Property firmwareBugRevision = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 4, 0, 1, null));
  /**
   * The address takes one byte, holding 0 to 255, at offset 5.
   */
  public static final Property address = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 5, 0, 1, null));
  /**
   * The spare byte carries the row to seven bytes. Removing it drops getSize to 6, which shifts
   * every following row of the table and every later file offset.
   */
  public static final Property spare = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 6, 0, 1, null));

  public int getDeviceType() {return getInt(deviceType);}
  public void setDeviceType(int v) {setInt(deviceType, v, null);}
  public int getModelNumber() {return getInt(modelNumber);}
  public void setModelNumber(int v) {setInt(modelNumber, v, null);}
  public int getFirmwareRevisionMajor() {return getInt(firmwareRevisionMajor);}
  public void setFirmwareRevisionMajor(int v) {setInt(firmwareRevisionMajor, v, null);}
  public int getFirmwareRevisionMinor() {return getInt(firmwareRevisionMinor);}
  public void setFirmwareRevisionMinor(int v) {setInt(firmwareRevisionMinor, v, null);}
  public int getFirmwareBugRevision() {return getInt(firmwareBugRevision);}
  public void setFirmwareBugRevision(int v) {setInt(firmwareBugRevision, v, null);}
  public int getAddress() {return getInt(address);}
  public void setAddress(int v) {setInt(address, v, null);}
  public int getSpare() {return getInt(spare);}
  public void setSpare(int v) {setInt(spare, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BZelenyHardwareTableEntry.class);
}
