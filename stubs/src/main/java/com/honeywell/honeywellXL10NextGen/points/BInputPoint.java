/* Stand-in of the older controller's input point (outside code): its point type is an ordinal, a network input being 1. */
package com.honeywell.honeywellXL10NextGen.points;

import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BInputPoint extends BComponent
{
  public static final Property pointType = newProperty(0, BDynamicEnum.make(0), null);
  public BDynamicEnum getPointType() { return (BDynamicEnum)get(pointType); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInputPoint.class);
}
