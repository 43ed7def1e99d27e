package com.honeywell.sylkdevice.compiler.stores;

import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The data of a compiled file: integer fields and tables, in slot order, and its length.
 */
public class BSylkDeviceFileData
  extends BComponent
{
  public static final Property length = newProperty(1, 0, null);

  public int getLength() {return getInt(length);}
  public void setLength(int v) {setInt(length, v, null);}

  /**
   * The size of the file's data in bytes: two bytes for each integer field plus each table's size
   */
  public int getDataSize()
  {
    int length = 0;
    for (Property p : getDynamicPropertiesArray())
    {
      BValue v = get(p);
      if (v instanceof BInteger)
      {
        length += 2;
      }
      else if (v instanceof BSylkDeviceTableData)
      {
        length += ((BSylkDeviceTableData)v).getSize();
      }
    }
    return length;
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkDeviceFileData.class);
}
