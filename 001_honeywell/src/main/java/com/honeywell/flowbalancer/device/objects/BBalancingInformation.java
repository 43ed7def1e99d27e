package com.honeywell.flowbalancer.device.objects;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBalancingInformation represents data about the balancing of the device. It is
 * persisted as a slot in the device
 *
 */
@SuppressWarnings("serial")
public class BBalancingInformation extends BStruct
{
  /**
   * The struct is stored on the device under this slot name, so renaming it leaves data saved
   * earlier under the old name. Defaults are balanced false and actuatorTravelTime 90000.
   * balancedOn's default is BAbsTime.now() evaluated once, when the class loads, so every new
   * instance carries that same load time until it is set.
   */
  public static final String INFO_SLOT_NAME = "FlowBalancingInformation";

  ////////////////////////////////////////////////////////////////
  // Property "balancedOn"
  ////////////////////////////////////////////////////////////////
  
  /**
   * balancedOn property.
   * @see #getBalancedOn()
   * @see #setBalancedOn
   */
  public static final Property balancedOn = newProperty(0, BAbsTime.now(), null);
  
  /**
   * Get the balancedOn property.
   * @see #balancedOn
   */
  public BAbsTime getBalancedOn() { return (BAbsTime)get(balancedOn); }
  
  /**
   * Set the balancedOn property.
   * @see #balancedOn
   */
  public void setBalancedOn(BAbsTime v) { set(balancedOn, v, null); }
  ////////////////////////////////////////////////////////////////
  // Property "balanced"
  ////////////////////////////////////////////////////////////////
  
  /**
   * balanced property.
   * @see #getBalanced()
   * @see #setBalanced
   */
  public static final Property balanced = newProperty(0, false, null);
  
  /**
   * Get the balanced property.
   * @see #balanced
   */
  public boolean getBalanced() { return getBoolean(balanced); }
  
  /**
   * Set the balanced property.
   * @see #balanced
   */
  public void setBalanced(boolean v) { setBoolean(balanced, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "actuatorTravelTime"
  ////////////////////////////////////////////////////////////////
  
  /**
   * actuatorTravelTime property.
   * @see #getActuatorTravelTime()
   * @see #setActuatorTravelTime
   */
  public static final Property actuatorTravelTime = newProperty(0, 90000L, null);
  
  /**
   * Get the actuatorTravelTime property.
   * @see #actuatorTravelTime
   */
  public long getActuatorTravelTime() { return getLong(actuatorTravelTime); }
  
  /**
   * Set the actuatorTravelTime property.
   * @see #actuatorTravelTime
   */
  public void setActuatorTravelTime(long v) { setLong(actuatorTravelTime, v, null); }
  
  //////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBalancingInformation.class);
}
