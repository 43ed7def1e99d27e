package com.honeywell.sylkdevice.compiler.stores.tr7x;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Table 2.4 of a TR7X device: a category and its parameter count. Each field is placed by the byte offset, bit and length of its facets.
 */
public class BTR7XTable_2_4_Entry
  extends BTR7XTableEntry
{
  public static final Property labelParamIndex = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 0, 0, 1, null));
  public static final Property paramCount = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 1, 0, 1, null));

  public int getLabelParamIndex() {return getInt(labelParamIndex);}
  public void setLabelParamIndex(int v) {setInt(labelParamIndex, v, null);}
  public int getParamCount() {return getInt(paramCount);}
  public void setParamCount(int v) {setInt(paramCount, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR7XTable_2_4_Entry.class);
}
