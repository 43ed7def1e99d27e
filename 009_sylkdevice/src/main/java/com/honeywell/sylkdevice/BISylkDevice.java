package com.honeywell.sylkdevice;

import javax.baja.sys.BEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A device on a Sylk bus.
 */
public interface BISylkDevice
  extends INotificationHandler
{
  BEnum getModel();

  BEnum getAddress();

  void setAddress(BEnum address);

  int getPowerConsumption();

  /**
   * Compiles the device's configuration into its store
   */
  void compile(BISylkContainer sylkContainer);

  Type TYPE = Sys.loadType(BISylkDevice.class);
}
