/*
 * Lays out a three-byte hardware row: device type major in byte 0, minor in byte 1 and model
 * number in byte 2, each a one-byte u8 field. BSylkDeviceTableEntry.getSize therefore gives 3, the
 * furthest offset 2 plus length 1.
 */
package com.honeywell.sylkdevice.compiler.stores;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The hardware entry of a compiled device: its type and model. Each field is placed by the byte offset, bit and length of its facets.
 */
public class BHardwareTableEntry
  extends BSylkDeviceTableEntry
{
  /**
   * The makeFacets arguments are element type, byte offset, bit and byte length; getSize reads
   * only the offset and the length.
   */
  public static final Property deviceTypeMajor = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 0, 0, 1, null));
  public static final Property deviceTypeMinor = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 1, 0, 1, null));
  /**
   * Moving an offset here changes the row size, and with it the size of every table and file
   * holding this entry.
   */
  public static final Property modelNumber = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 2, 0, 1, null));

  public int getDeviceTypeMajor() {return getInt(deviceTypeMajor);}
  public void setDeviceTypeMajor(int v) {setInt(deviceTypeMajor, v, null);}
  public int getDeviceTypeMinor() {return getInt(deviceTypeMinor);}
  public void setDeviceTypeMinor(int v) {setInt(deviceTypeMinor, v, null);}
  public int getModelNumber() {return getInt(modelNumber);}
  public void setModelNumber(int v) {setInt(modelNumber, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BHardwareTableEntry.class);
}
