package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What a TR7X device shows on its home screen.
 */
public class BTR7XHomeScreenDetailsConfig
  extends BTR7XSylkDeviceAdditionalConfig
{
  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR7XHomeScreenDetailsConfig.class);
}
