/*
 * Declares the single JavaScript build singleton for the module. It passes the build's name and
 * its minified bundle to BJsBuild, and each widget and view singleton in this package points its
 * JsInfo at TYPE.
 */
package com.honeywell.irm.honirmfunctionblocks;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

@NiagaraType
@NiagaraSingleton
public class BHonIrmControlJsBuild extends BJsBuild
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Singleton

  public static final BHonIrmControlJsBuild INSTANCE = new BHonIrmControlJsBuild();

  /**
   * Singleton constructor.
   */
  private BHonIrmControlJsBuild()
  {
    // The first argument is the build name and the array lists the bundle ords. It holds one
    // entry, so every script referenced through this build comes from that one minified file.
    super("honIrmControl", new BOrd[]{BOrd.make("module://honIrmControl/rc/honIrmControl.built.min.js")});
  }

  //endregion Singleton

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonIrmControlJsBuild.class);

  //endregion Type

}
