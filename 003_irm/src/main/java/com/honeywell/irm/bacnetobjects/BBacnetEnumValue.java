package com.honeywell.irm.bacnetobjects;

import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Function block of a BACnet multi-state value object of the controller.
 */
@NiagaraType
@NiagaraProperty(name = "out", type = "baja:baja:DynamicEnum", defaultValue = "BDynamicEnum.DEFAULT", flags = 9)
public class BBacnetEnumValue extends BNanoFunctionBlock
{
  /** -- The object's present value, an output of the block. */
  public static final Property out = newProperty(9, BDynamicEnum.DEFAULT, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetEnumValue.class);
}
