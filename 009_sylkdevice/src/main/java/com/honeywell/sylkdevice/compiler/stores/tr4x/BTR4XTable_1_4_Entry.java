/*
 * Describes one entry of four 32-bit float fields for a TR4X setpoint table, exposed as component
 * properties with typed getters and setters.
 */
package com.honeywell.sylkdevice.compiler.stores.tr4x;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Table 1.4 of a TR4X device: a setpoint's range and limits. Each field is placed by the byte offset, bit and length of its facets.
 */
public class BTR4XTable_1_4_Entry
  extends com.honeywell.sylkdevice.compiler.stores.BSylkDeviceTableEntry
{
  /**
   * Read the way the class comment reads them, the four floats sit back to back at offsets 0, 4, 8
   * and 12, each 4 bytes long at bit 0. The entry therefore spans bytes 0 to 15, and moving one
   * field means shifting the offsets of the fields after it.
   */
  public static final Property low = newProperty(0, 0f, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.f32, 0, 0, 4, null));
  public static final Property high = newProperty(0, 0f, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.f32, 4, 0, 4, null));
  public static final Property lowLimit = newProperty(0, 0f, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.f32, 8, 0, 4, null));
  public static final Property highLimit = newProperty(0, 0f, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.f32, 12, 0, 4, null));

  /**
   * Each accessor reads or writes its property slot directly. The setters pass a null context and
   * check nothing, so low may be set above high, or beyond lowLimit and highLimit.
   */
  public float getLow() {return getFloat(low);}
  public void setLow(float v) {setFloat(low, v, null);}
  public float getHigh() {return getFloat(high);}
  public void setHigh(float v) {setFloat(high, v, null);}
  public float getLowLimit() {return getFloat(lowLimit);}
  public void setLowLimit(float v) {setFloat(lowLimit, v, null);}
  public float getHighLimit() {return getFloat(highLimit);}
  public void setHighLimit(float v) {setFloat(highLimit, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR4XTable_1_4_Entry.class);
}
