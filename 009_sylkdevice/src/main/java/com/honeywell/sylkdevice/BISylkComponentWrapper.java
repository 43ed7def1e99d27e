package com.honeywell.sylkdevice;

import com.honeywell.sylkdevice.configuration.BSylkParam;

import javax.baja.schedule.BEnumSchedule;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A component that wraps a Sylk param or an enum schedule.
 */
public interface BISylkComponentWrapper
{
  BSylkParam getSylkParam();

  BEnumSchedule getEnumSchedule();

  Type TYPE = Sys.loadType(BISylkComponentWrapper.class);
}
