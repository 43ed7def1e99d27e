/*
 * Registers a full-size JavaScript view for Modbus device components. It is a stateless singleton
 * offered as an agent on the ModbusDevice type, and its JsInfo names the view script inside the
 * shared build. Because it implements BIFormFactorMax rather than the mini form factor used by the
 * function-block widgets, it is a whole view, not an inline editor.
 */
package com.honeywell.irm.honirmfunctionblocks;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * The agent is bound only to the ModbusDevice type string, and the requiredPermissions string must
 * be satisfied before the view is offered. Renaming that type or changing the letters changes
 * where and for whom the view appears.
 */
@NiagaraType(
  agent = 
    @AgentOn(
      types = { "honIrmControl:ModbusDevice" },
      requiredPermissions = "ri"
    )
)
@NiagaraSingleton
public final class BModbusDeviceConfigView extends BSingleton implements BIJavaScript, BIFormFactorMax 
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Singleton

  public static final BModbusDeviceConfigView INSTANCE = new BModbusDeviceConfigView();

  /**
   * Singleton constructor.
   */
  private BModbusDeviceConfigView()
  {
  }

  //endregion Singleton

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusDeviceConfigView.class);

  //endregion Type

  //region JavaScript

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://honIrmControl/rc/ModbusDeviceConfigView.js"),
      BHonIrmControlJsBuild.TYPE);


  //endregion JavaScript

}
