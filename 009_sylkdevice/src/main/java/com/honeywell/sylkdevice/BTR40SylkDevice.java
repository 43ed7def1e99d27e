/*
 * Sets up a TR40 wall module: the BTR4XSylkDevice constructor runs first and sets the TR4X default
 * address and TR40Compiler, then this one sets the tr40 model.
 */
package com.honeywell.sylkdevice;

import com.honeywell.sylkdevice.enums.BSylkDeviceTypeEnum;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A TR40 wall module on a Sylk bus.
 */
public class BTR40SylkDevice
  extends BTR4XSylkDevice
{
  public BTR40SylkDevice()
  {
    setModel(BSylkDeviceTypeEnum.tr40);
    hideTimeFormat();
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR40SylkDevice.class);
}
