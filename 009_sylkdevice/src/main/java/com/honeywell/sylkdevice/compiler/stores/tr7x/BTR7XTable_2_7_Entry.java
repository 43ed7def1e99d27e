package com.honeywell.sylkdevice.compiler.stores.tr7x;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Table 2.7 of a TR7X device: a schedule event copied from one PVID to another. Each field is placed by the byte offset, bit and length of its facets.
 */
public class BTR7XTable_2_7_Entry
  extends BTR7XTableEntry
{
  public static final Property sourcePvid = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null));
  public static final Property destinationPvid = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 2, 0, 2, null));

  public int getSourcePvid() {return getInt(sourcePvid);}
  public void setSourcePvid(int v) {setInt(sourcePvid, v, null);}
  public int getDestinationPvid() {return getInt(destinationPvid);}
  public void setDestinationPvid(int v) {setInt(destinationPvid, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR7XTable_2_7_Entry.class);
}
