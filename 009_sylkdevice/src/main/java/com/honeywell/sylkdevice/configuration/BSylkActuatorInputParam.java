/*
 * A Sylk input param for actuator devices that adds a selectable input type.
 */
package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A value sent to a Sylk actuator.
 */
public class BSylkActuatorInputParam
  extends BSylkInputParam
  implements BISylkActuatorConfig
{
  /**
   * A dynamic enum defaulting to ordinal 0 over the range type0 and type1. setInputType does not
   * check that a new value belongs to this range.
   */
  public static final Property inputType = newProperty(0, BDynamicEnum.make(0, BEnumRange.make(new String[]{"type0", "type1"})), null);

  public BEnum getInputType() {return (BEnum)get(inputType);}
  public void setInputType(BEnum v) {set(inputType, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkActuatorInputParam.class);
}
