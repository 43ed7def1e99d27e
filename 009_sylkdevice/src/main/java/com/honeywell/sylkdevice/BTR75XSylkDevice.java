/*
 * Sets up a TR75 wall module on top of BTR7XSylkDevice, adding a schedule property held as a
 * BScheduleConfig.
 */
package com.honeywell.sylkdevice;

import com.honeywell.sylkdevice.compiler.TR75Compiler;
import com.honeywell.sylkdevice.configuration.BScheduleConfig;
import com.honeywell.sylkdevice.enums.BSylkDeviceTypeEnum;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A TR75 wall module on a Sylk bus; it adds a schedule.
 */
public class BTR75XSylkDevice
  extends BTR7XSylkDevice
{
  public static final Property schedule = newProperty(0, new BScheduleConfig(), null);

  public BTR75XSylkDevice()
  {
    // BTR7XSylkDevice's constructor has already set tr71 and TR71Compiler; these two calls replace
    // both.
    setModel(BSylkDeviceTypeEnum.tr75h);
    setCompiler(new TR75Compiler());
  }

  public BScheduleConfig getSchedule() {return (BScheduleConfig)get(schedule);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR75XSylkDevice.class);
}
