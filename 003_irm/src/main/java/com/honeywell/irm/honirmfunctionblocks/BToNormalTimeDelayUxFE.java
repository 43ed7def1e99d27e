/*
 * Serves the to-normal time delay widget as a mini form-factor JavaScript singleton. getJsInfo
 * returns a JsInfo created once at class load that pairs the widget script with the shared build
 * type. Nothing is stored per call, and the private constructor keeps INSTANCE as the only object.
 */
package com.honeywell.irm.honirmfunctionblocks;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

@NiagaraType
@NiagaraSingleton
public class BToNormalTimeDelayUxFE extends BSingleton implements BIJavaScript,BIFormFactorMini
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Singleton

  public static final BToNormalTimeDelayUxFE INSTANCE = new BToNormalTimeDelayUxFE();

  /**
   * Singleton constructor.
   */
  private BToNormalTimeDelayUxFE()
  {
  }

  //endregion Singleton

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * TYPE follows INSTANCE in declaration order. During the constructor, getType() would therefore
   * still return null.
   */
  public static final Type TYPE = Sys.loadType(BToNormalTimeDelayUxFE.class);

  //endregion Type

  //region JavaScript

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }
  /**
   * The single JsInfo is reused for every context. Its ord names the to-normal delay widget
   * script, and BHonIrmControlJsBuild.TYPE names the bundle it is loaded from.
   */
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://honIrmControl/rc/functionblocks/ToNormalTimeDelayWidget.js"),
      BHonIrmControlJsBuild.TYPE);


  //endregion JavaScript

}
