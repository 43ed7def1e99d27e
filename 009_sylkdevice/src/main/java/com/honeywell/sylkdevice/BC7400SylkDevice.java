/*
 * Sets up a C7400S sensor in its constructor: it picks the c7400s model, the default C7400S
 * address and its own C7400SCompiler, and calls hideTimeFormat.
 */
package com.honeywell.sylkdevice;

import com.honeywell.sylkdevice.compiler.C7400SCompiler;
import com.honeywell.sylkdevice.enums.BC7400SylkDevAddressEnum;
import com.honeywell.sylkdevice.enums.BSylkDeviceTypeEnum;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A C7400S sensor on a Sylk bus.
 */
public class BC7400SylkDevice
  extends BSylkDevice
{
  public BC7400SylkDevice()
  {
    setModel(BSylkDeviceTypeEnum.c7400s);
    setAddress(BC7400SylkDevAddressEnum.DEFAULT);
    // Each device gets its own compiler instance, made at construction.
    setCompiler(new C7400SCompiler());
    hideTimeFormat();
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BC7400SylkDevice.class);
}
