/*
 * A Sylk output param for actuator devices that adds a selectable output type.
 */
package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A value read from a Sylk actuator.
 */
public class BSylkActuatorOutputParam
  extends BSylkOutputParam
  implements BISylkActuatorConfig
{
  /**
   * A dynamic enum defaulting to ordinal 0 over five tags, type0 to type4. setOutputType does not
   * check that a new value belongs to this range.
   */
  public static final Property outputType = newProperty(0, BDynamicEnum.make(0, BEnumRange.make(new String[]{"type0", "type1", "type2", "type3", "type4"})), null);

  public BEnum getOutputType() {return (BEnum)get(outputType);}
  public void setOutputType(BEnum v) {set(outputType, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkActuatorOutputParam.class);
}
