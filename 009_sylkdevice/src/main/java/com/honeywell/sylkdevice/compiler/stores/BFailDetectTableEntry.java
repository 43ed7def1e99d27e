package com.honeywell.sylkdevice.compiler.stores;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A fail detect row of a compiled device: the PVID watched. Each field is placed by the byte offset, bit and length of its facets.
 */
public class BFailDetectTableEntry
  extends BSylkDeviceTableEntry
{
  public static final Property pvid = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null));

  public int getPvid() {return getInt(pvid);}
  public void setPvid(int v) {setInt(pvid, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BFailDetectTableEntry.class);
}
