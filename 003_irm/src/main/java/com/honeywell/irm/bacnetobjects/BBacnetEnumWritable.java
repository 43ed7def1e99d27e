package com.honeywell.irm.bacnetobjects;

import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Function block of a writable (commandable) BACnet multi-state value object of the controller.
 */
@NiagaraType
@NiagaraProperty(name = "in", type = "baja:DynamicEnum", defaultValue = "BDynamicEnum.DEFAULT", flags = 8)
@NiagaraProperty(name = "out", type = "baja:DynamicEnum", defaultValue = "BDynamicEnum.DEFAULT", flags = 9)
public class BBacnetEnumWritable extends BNanoFunctionBlock
{
  /** -- The value linked into the object. */
  public static final Property in = newProperty(8, BDynamicEnum.DEFAULT, null);

  /** -- The object's present value, an output of the block. */
  public static final Property out = newProperty(9, BDynamicEnum.DEFAULT, null);

  /** A commanded value becomes the present value. */
  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (property == in)
    {
      set(out, get(in).newCopy(), context);
    }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetEnumWritable.class);
}
