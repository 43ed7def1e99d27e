package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Marks the params and configurations that apply to Sylk actuator devices.
 */
public interface BISylkActuatorConfig
{
  Type TYPE = Sys.loadType(BISylkActuatorConfig.class);
}
