package com.honeywell.irm.bacnetobjects;

import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Function block that writes a value to an object of another BACnet device (a reference out).
 */
@NiagaraType
@NiagaraProperty(name = "in", type = "baja:Double", defaultValue = "0.0", flags = 8)
public class BRefOut extends BNanoFunctionBlock
{
  /** -- The value linked into the object. */
  public static final Property in = newProperty(8, 0.0, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRefOut.class);
}
