package com.honeywell.irm.bacnetobjects;

import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Function block of a BACnet binary input object of the controller.
 */
@NiagaraType
@NiagaraProperty(name = "out", type = "baja:Boolean", defaultValue = "false", flags = 9)
public class BBacnetBooleanInput extends BNanoFunctionBlock
{
  /** -- The object's present value, an output of the block. */
  public static final Property out = newProperty(9, false, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBooleanInput.class);
}
