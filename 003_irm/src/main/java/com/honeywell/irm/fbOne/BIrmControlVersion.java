package com.honeywell.irm.fbOne;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The version of the honIrmControl function blocks. The Modbus server-side calls log under its
 * name.
 */
@NiagaraType
public class BIrmControlVersion extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIrmControlVersion.class);
}
