package com.honeywell.sylkdevice.compiler.stores.tr7x;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class of the table entries of a TR7X device.
 */
public abstract class BTR7XTableEntry
  extends com.honeywell.sylkdevice.compiler.stores.BSylkDeviceTableEntry
{
  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR7XTableEntry.class);
}
