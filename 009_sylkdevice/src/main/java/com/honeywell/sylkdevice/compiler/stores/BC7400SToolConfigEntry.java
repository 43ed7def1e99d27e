package com.honeywell.sylkdevice.compiler.stores;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A tool configuration entry of a compiled C7400S device: the unit of a value. Each field is placed by the byte offset, bit and length of its facets.
 */
public class BC7400SToolConfigEntry
  extends BSylkDeviceTableEntry
{
  public static final Property unit = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 0, 0, 1, null));

  public int getUnit() {return getInt(unit);}
  public void setUnit(int v) {setInt(unit, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BC7400SToolConfigEntry.class);
}
