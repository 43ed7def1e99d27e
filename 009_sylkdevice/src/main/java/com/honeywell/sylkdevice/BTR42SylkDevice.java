package com.honeywell.sylkdevice;

import com.honeywell.sylkdevice.compiler.BTR42PVIDHolder;
import com.honeywell.sylkdevice.enums.BSylkDeviceTypeEnum;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A TR42 wall module on a Sylk bus; it holds the PVIDs of its setpoint type.
 */
public class BTR42SylkDevice
  extends BTR4XSylkDevice
{
  public static final Property tr42PvidHolder = newProperty(5, new BTR42PVIDHolder(), null);

  public BTR42SylkDevice()
  {
    setModel(BSylkDeviceTypeEnum.tr42);
    hideTimeFormat();
  }

  public BTR42PVIDHolder getTr42PvidHolder() {return (BTR42PVIDHolder)get(tr42PvidHolder);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR42SylkDevice.class);
}
