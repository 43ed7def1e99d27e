package com.honeywell.irmnano.fbfactory;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A group of parameter fields that a function block keeps under one slot, e.g. a Modbus read
 * point's operation mode with its mode and poll time. Each field is a slot of its own, an enum
 * field with its range facet.
 */
@NiagaraType
public class BIrmParameterFields extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIrmParameterFields.class);
}
