/*
 * Describes where a compiled file sits, using seven integer properties that start at 0 and carry
 * no facets. updateFilesLengthAndOffsets in the compiler base writes the offset and length,
 * walking the store's file stores in slot order. The device address, file id, interval and access
 * flags are left to whichever compiler builds the file.
 */
package com.honeywell.sylkdevice.compiler.stores;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Describes one compiled file: the device, the file id, its access and interval, its offset and length.
 */
public class BSylkDeviceFileDescriptor
  extends BComponent
{
  public static final Property deviceAddress = newProperty(0, 0, null);
  public static final Property fileId = newProperty(0, 0, null);
  public static final Property interval = newProperty(0, 0, null);
  public static final Property readOnly = newProperty(0, 0, null);
  public static final Property writeOnly = newProperty(0, 0, null);
  /**
   * The offset is the sum of the lengths of the file stores before this one. For example, files of
   * 4 and 10 bytes get offsets 0 and 4, and a third file starts at 14.
   */
  public static final Property offset = newProperty(0, 0, null);
  /**
   * The length copies the file data's length. When a compiler left that length at 0, it is first
   * counted from the data's tables.
   */
  public static final Property length = newProperty(0, 0, null);

  public int getDeviceAddress() {return getInt(deviceAddress);}
  public void setDeviceAddress(int v) {setInt(deviceAddress, v, null);}
  public int getFileId() {return getInt(fileId);}
  public void setFileId(int v) {setInt(fileId, v, null);}
  public int getInterval() {return getInt(interval);}
  public void setInterval(int v) {setInt(interval, v, null);}
  public int getReadOnly() {return getInt(readOnly);}
  public void setReadOnly(int v) {setInt(readOnly, v, null);}
  public int getWriteOnly() {return getInt(writeOnly);}
  public void setWriteOnly(int v) {setInt(writeOnly, v, null);}
  public int getOffset() {return getInt(offset);}
  public void setOffset(int v) {setInt(offset, v, null);}
  public int getLength() {return getInt(length);}
  public void setLength(int v) {setInt(length, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkDeviceFileDescriptor.class);
}
