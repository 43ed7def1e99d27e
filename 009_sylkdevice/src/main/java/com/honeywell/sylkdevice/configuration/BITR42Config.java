package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Marks the params and configurations that apply to TR42 devices.
 */
public interface BITR42Config
{
  Type TYPE = Sys.loadType(BITR42Config.class);
}
