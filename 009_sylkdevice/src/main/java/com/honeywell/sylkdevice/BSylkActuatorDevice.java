/*
 * Sets up a Sylk actuator in its constructor: it picks the sylkActuator model and calls
 * hideTimeFormat, and takes its default address from BTR4XWallModuleAddressEnum, the enum the TR4X
 * wall modules use.
 */
package com.honeywell.sylkdevice;

import com.honeywell.sylkdevice.enums.BSylkDeviceTypeEnum;
import com.honeywell.sylkdevice.enums.BTR4XWallModuleAddressEnum;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A Sylk actuator on a Sylk bus.
 */
public class BSylkActuatorDevice
  extends BSylkDevice
{
  public BSylkActuatorDevice()
  {
    setModel(BSylkDeviceTypeEnum.sylkActuator);
    setAddress(BTR4XWallModuleAddressEnum.DEFAULT);
    hideTimeFormat();
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkActuatorDevice.class);
}
