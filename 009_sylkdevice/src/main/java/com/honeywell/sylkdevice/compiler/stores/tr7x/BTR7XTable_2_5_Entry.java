/*
 * Describes a four-byte entry of a TR7X schedule label table, one byte per field. It holds a u8
 * label index, u8 start and end event indexes, and a copy flag at bit 0 of byte 3.
 */
package com.honeywell.sylkdevice.compiler.stores.tr7x;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Table 2.5 of a TR7X device: a schedule event label and its events. Each field is placed by the byte offset, bit and length of its facets.
 */
public class BTR7XTable_2_5_Entry
  extends BTR7XTableEntry
{
  public static final Property labelIndex = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 0, 0, 1, null));
  /**
   * startEventIndex and endEventIndex are separate bytes at offsets 1 and 2. Nothing here keeps
   * the start at or below the end, or either one within 0 to 255.
   */
  public static final Property startEventIndex = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 1, 0, 1, null));
  public static final Property endEventIndex = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 2, 0, 1, null));
  /**
   * copyFlag is a boolean held at bit 0 of byte 3, the last byte of the entry.
   */
  public static final Property copyFlag = newProperty(0, false, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 3, 0, 1, null));

  public int getLabelIndex() {return getInt(labelIndex);}
  public void setLabelIndex(int v) {setInt(labelIndex, v, null);}
  public int getStartEventIndex() {return getInt(startEventIndex);}
  public void setStartEventIndex(int v) {setInt(startEventIndex, v, null);}
  public int getEndEventIndex() {return getInt(endEventIndex);}
  public void setEndEventIndex(int v) {setInt(endEventIndex, v, null);}
  public boolean getCopyFlag() {return getBoolean(copyFlag);}
  public void setCopyFlag(boolean v) {setBoolean(copyFlag, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR7XTable_2_5_Entry.class);
}
