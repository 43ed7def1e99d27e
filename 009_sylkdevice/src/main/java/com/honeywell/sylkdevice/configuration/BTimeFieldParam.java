/*
 * An input-output param of a TR7X device; its timeComponent enum selects which time field it
 * carries.
 */
package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.enums.BTimeComponentEnum;

import javax.baja.sys.BEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One field (year, month, day, hours or minutes) of a Sylk time.
 */
public class BTimeFieldParam
  extends BSylkInputOutputParam
  implements BITR7XConfig
{
  /**
   * Defaults to the DEFAULT of BTimeComponentEnum; the getter returns a plain BEnum, so callers
   * compare it against the enum's constants.
   */
  public static final Property timeComponent = newProperty(1, BTimeComponentEnum.DEFAULT, null);

  public BEnum getTimeComponent() {return (BEnum)get(timeComponent);}
  public void setTimeComponent(BEnum v) {set(timeComponent, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTimeFieldParam.class);
}
