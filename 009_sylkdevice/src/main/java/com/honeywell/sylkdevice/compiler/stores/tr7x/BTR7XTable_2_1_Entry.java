/*
 * Describes a five-byte entry of a TR7X wall module parameter table. It holds a u8 label index,
 * one flags byte with three booleans, a u16 PVID and a u8 limit enum index, each exposed as a
 * property with a getter and a setter.
 */
package com.honeywell.sylkdevice.compiler.stores.tr7x;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Table 2.1 of a TR7X device: a parameter shown on the wall module. Each field is placed by the byte offset, bit and length of its facets.
 */
public class BTR7XTable_2_1_Entry
  extends BTR7XTableEntry
{
  public static final Property labelIndex = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 0, 0, 1, null));
  /**
   * AM, colon and editableOnViewMore share byte 1, at bits 0, 1 and 2, each declared as a u8
   * element of length 1. Bits 3 to 7 of that byte are not used by this entry.
   */
  public static final Property AM = newProperty(0, false, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 1, 0, 1, null));
  public static final Property colon = newProperty(0, false, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 1, 1, 1, null));
  public static final Property editableOnViewMore = newProperty(0, false, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 1, 2, 1, null));
  /**
   * pvid covers bytes 2 and 3 as a u16, so it fits 0 to 65535. setPvid takes any int, and nothing
   * in this class bounds it to that range.
   */
  public static final Property pvid = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 2, 0, 2, null));
  public static final Property limitEnumIndex = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 4, 0, 1, null));

  public int getLabelIndex() {return getInt(labelIndex);}
  public void setLabelIndex(int v) {setInt(labelIndex, v, null);}
  /**
   * The flag accessors work in booleans even though each flag is declared as a u8 element at a
   * single bit position.
   */
  public boolean getAM() {return getBoolean(AM);}
  public void setAM(boolean v) {setBoolean(AM, v, null);}
  public boolean getColon() {return getBoolean(colon);}
  public void setColon(boolean v) {setBoolean(colon, v, null);}
  public boolean getEditableOnViewMore() {return getBoolean(editableOnViewMore);}
  public void setEditableOnViewMore(boolean v) {setBoolean(editableOnViewMore, v, null);}
  public int getPvid() {return getInt(pvid);}
  public void setPvid(int v) {setInt(pvid, v, null);}
  public int getLimitEnumIndex() {return getInt(limitEnumIndex);}
  public void setLimitEnumIndex(int v) {setInt(limitEnumIndex, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR7XTable_2_1_Entry.class);
}
