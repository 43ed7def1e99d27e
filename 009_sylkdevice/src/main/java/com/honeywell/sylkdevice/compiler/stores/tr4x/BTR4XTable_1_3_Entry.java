package com.honeywell.sylkdevice.compiler.stores.tr4x;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Table 1.3 of a TR4X device: a sensor param's PVID and unit. Each field is placed by the byte offset, bit and length of its facets.
 */
public class BTR4XTable_1_3_Entry
  extends com.honeywell.sylkdevice.compiler.stores.BSylkDeviceTableEntry
{
  public static final Property pvid = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null));
  public static final Property sylkUnitIndex = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 2, 0, 1, null));

  public int getPvid() {return getInt(pvid);}
  public void setPvid(int v) {setInt(pvid, v, null);}
  public int getSylkUnitIndex() {return getInt(sylkUnitIndex);}
  public void setSylkUnitIndex(int v) {setInt(sylkUnitIndex, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR4XTable_1_3_Entry.class);
}
