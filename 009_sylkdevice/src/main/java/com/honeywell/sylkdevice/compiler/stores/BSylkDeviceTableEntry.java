package com.honeywell.sylkdevice.compiler.stores;

import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An entry (row) of a compiled table; its fields are its frozen properties, each placed by
 * the byte offset and length its facets give.
 */
public abstract class BSylkDeviceTableEntry
  extends BComponent
{
  /**
   * The entry's size in bytes: the end of its furthest field
   */
  public int getSize()
  {
    int size = 0;
    for (Property p : getFrozenPropertiesArray())
    {
      int length = CustomFacetBuilder.getLength(p.getFacets());
      size = Math.max(size, CustomFacetBuilder.getByteOffset(p.getFacets()) + Math.max(length, 1));
    }
    return size;
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkDeviceTableEntry.class);
}
