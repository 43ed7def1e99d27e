package com.honeywell.irm.bacnetobjects;

import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Function block of a BACnet binary output object of the controller.
 */
@NiagaraType
@NiagaraProperty(name = "in", type = "baja:baja:baja:Boolean", defaultValue = "false", flags = 8)
public class BBacnetBooleanOutput extends BNanoFunctionBlock
{
  /** -- The value linked into the object. */
  public static final Property in = newProperty(8, false, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBooleanOutput.class);
}
