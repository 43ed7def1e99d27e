package com.honeywell.sylkdevice.compiler.stores;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A table of a compiled file: its entries, in slot order.
 */
public class BSylkDeviceTableData
  extends BComponent
{
  /**
   * The table's size in bytes: the sum of its entries' sizes
   */
  public int getSize()
  {
    int size = 0;
    for (BSylkDeviceTableEntry entry : getChildren(BSylkDeviceTableEntry.class))
    {
      size += entry.getSize();
    }
    return size;
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkDeviceTableData.class);
}
