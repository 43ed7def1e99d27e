package com.honeywell.irmnano.protocol.ip;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The IP settings of an IRM controller; its IP, WiFi and time server configurations sit below it.
 */
@NiagaraType
public class BIPSettings extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIPSettings.class);
}
