package com.honeywell.irm.modbus.serversidecall;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Arguments component for the Modbus device configuration.
 */
@NiagaraType
public class BModbusDeviceArgs extends BComponent 
{ 
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * Declares no frozen properties, so an instance starts with no slots. Whatever it carries must
   * be added as dynamic slots.
   */
  public static final Type TYPE = Sys.loadType(BModbusDeviceArgs.class);

}
