package com.honeywell.sylkdevice;

import com.honeywell.sylkdevice.compiler.TR40Compiler;
import com.honeywell.sylkdevice.enums.BTR4XWallModuleAddressEnum;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class of the TR4X wall modules (TR40, TR42) on a Sylk bus.
 */
public abstract class BTR4XSylkDevice
  extends BSylkDevice
{
  protected BTR4XSylkDevice()
  {
    setAddress(BTR4XWallModuleAddressEnum.DEFAULT);
    setCompiler(new TR40Compiler());
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR4XSylkDevice.class);
}
