package com.honeywell.irm.bacnetobjects;

import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Function block of a BACnet multi-state output object of the controller.
 */
@NiagaraType
@NiagaraProperty(name = "in", type = "baja:baja:baja:DynamicEnum", defaultValue = "BDynamicEnum.DEFAULT", flags = 8)
public class BBacnetEnumOutput extends BNanoFunctionBlock
{
  /** -- The value linked into the object. */
  public static final Property in = newProperty(8, BDynamicEnum.DEFAULT, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetEnumOutput.class);
}
