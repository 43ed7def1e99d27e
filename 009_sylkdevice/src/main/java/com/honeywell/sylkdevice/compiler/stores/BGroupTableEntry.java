package com.honeywell.sylkdevice.compiler.stores;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A group table row: a group ID and its poll frequency in seconds. Each field is placed by the byte offset, bit and length of its facets.
 */
public class BGroupTableEntry
  extends BSylkDeviceTableEntry
{
  public static final Property groupId = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 0, 0, 1, null));
  public static final Property pollFrequency = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 1, 0, 1, null));

  public int getGroupId() {return getInt(groupId);}
  public void setGroupId(int v) {setInt(groupId, v, null);}
  public int getPollFrequency() {return getInt(pollFrequency);}
  public void setPollFrequency(int v) {setInt(pollFrequency, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BGroupTableEntry.class);
}
