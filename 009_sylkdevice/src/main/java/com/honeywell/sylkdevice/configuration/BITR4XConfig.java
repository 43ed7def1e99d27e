package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Marks the params and configurations that apply to TR4X devices.
 */
public interface BITR4XConfig
{
  Type TYPE = Sys.loadType(BITR4XConfig.class);
}
