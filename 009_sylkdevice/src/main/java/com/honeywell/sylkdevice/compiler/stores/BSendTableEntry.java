/*
 * Lays out the six-byte send table row that addRowToSendTable fills: group ID in byte 0, device
 * PVID in bytes 1-2, host PVID in bytes 3-4 and send type in byte 5. getSize derives 6 from the
 * send type's offset 5 plus length 1. Each row adds those 6 bytes to its table's size.
 */
package com.honeywell.sylkdevice.compiler.stores;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A send table row: a device PVID sent to a host PVID in a group. Each field is placed by the byte offset, bit and length of its facets.
 */
public class BSendTableEntry
  extends BSylkDeviceTableEntry
{
  /**
   * Group IDs come from BGroupIDGenerator and fit in one byte; TR71Compiler's generator hands out
   * at most 50.
   */
  public static final Property groupId = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 0, 0, 1, null));
  /**
   * The u16 fields are two bytes wide and hold 0 to 65535.
   */
  public static final Property devicePvid = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 1, 0, 2, null));
  public static final Property hostPvid = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 3, 0, 2, null));
  /**
   * The send type is the param's poll interval ordinal, the same key BGroupIDGenerator uses to
   * share groups.
   */
  public static final Property sendType = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 5, 0, 1, null));

  public int getGroupId() {return getInt(groupId);}
  public void setGroupId(int v) {setInt(groupId, v, null);}
  public int getDevicePvid() {return getInt(devicePvid);}
  public void setDevicePvid(int v) {setInt(devicePvid, v, null);}
  public int getHostPvid() {return getInt(hostPvid);}
  public void setHostPvid(int v) {setInt(hostPvid, v, null);}
  public int getSendType() {return getInt(sendType);}
  public void setSendType(int v) {setInt(sendType, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSendTableEntry.class);
}
