package com.honeywell.sylkdevice.compiler.stores.tr4x;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Table 2.0 of a TR4X device: a sensor offset of the data file. Each field is placed by the byte offset, bit and length of its facets.
 */
public class BTR4XTable_2_0_Entry
  extends com.honeywell.sylkdevice.compiler.stores.BSylkDeviceTableEntry
{
  public static final Property parameterId = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null));
  public static final Property sensorOffset = newProperty(0, 0f, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.f32, 2, 0, 4, null));

  public int getParameterId() {return getInt(parameterId);}
  public void setParameterId(int v) {setInt(parameterId, v, null);}
  public float getSensorOffset() {return getFloat(sensorOffset);}
  public void setSensorOffset(float v) {setFloat(sensorOffset, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR4XTable_2_0_Entry.class);
}
