package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Marks the params and configurations that apply to TR7X devices.
 */
public interface BITR7XConfig
{
  Type TYPE = Sys.loadType(BITR7XConfig.class);
}
