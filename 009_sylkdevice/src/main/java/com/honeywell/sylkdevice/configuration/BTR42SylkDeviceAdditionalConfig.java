package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.INotificationHandler;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class of the additional configurations of a param on a TR42 device; each reads and
 * writes its own values on the device.
 */
public abstract class BTR42SylkDeviceAdditionalConfig
  extends BSylkComponent
  implements BITR42Config, INotificationHandler
{
  @Override
  public boolean isParentLegal(BComponent component)
  {
    return component instanceof BSylkParam;
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR42SylkDeviceAdditionalConfig.class);
}
