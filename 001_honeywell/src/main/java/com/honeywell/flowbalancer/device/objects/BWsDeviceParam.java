package com.honeywell.flowbalancer.device.objects;

import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWsDeviceParam is a component that represents a device parameter.
 *
 */
public class BWsDeviceParam extends BComponent
{
  ////////////////////////////////////////////////////////////////
  // Property "paramName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * paramName property.
   * @see #getParamName()
   * @see #setParamName
   */
  public static final Property paramName = newProperty(0, BWsDeviceParamEnum.controlMode, null);
  
  /**
   * Get the paramName property.
   * @see #paramName
   */
  public BWsDeviceParamEnum getParamName() { return (BWsDeviceParamEnum)get(paramName); }
  
  /**
   * Set the paramName property.
   * @see #paramName
   */
  public void setParamName(BWsDeviceParamEnum v) { set(paramName, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "paramValue"
  ////////////////////////////////////////////////////////////////
  
  /**
   * paramValue property.
   * @see #getParamValue()
   * @see #setParamValue
   */
  public static final Property paramValue = newProperty(0, BString.make(""), null);
  
  /**
   * Get the paramValue property.
   * @see #paramValue
   */
  public BValue getParamValue() { return get(paramValue); }
  
  /**
   * Set the paramValue property.
   * @see #paramValue
   */
  public void setParamValue(BValue v) { set(paramValue, v, null); }
  
  //////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * Unlike the struct BVAVParam, this is a BComponent, and paramValue accepts any BValue. It
   * starts as an empty BString under the default name controlMode, and nothing checks that the
   * value's type fits the name.
   */
  public static final Type TYPE = Sys.loadType(BWsDeviceParam.class);

}
