/*
 * Holds the integer codes of the off, heat, cool and emergency heat system states, and reruns
 * validation when a property changes on a running station. doValidate adds one lexicon error,
 * naming this component, when any two of the four codes are equal.
 */
package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.util.List;

import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The values of the system states a device shows. Each state's value must be unique.
 */
public class BSystemStatusValues
  extends BSylkComponent
{
  /**
   * The defaults 0, 1, 2 and 3 are distinct, so a new component passes the uniqueness check.
   */
  public static final Property off = newProperty(0, 0, null);
  public static final Property heat = newProperty(0, 1, null);
  public static final Property cool = newProperty(0, 2, null);
  public static final Property emergencyHeat = newProperty(0, 3, null);

  public int getOff() {return getInt(off);}
  public void setOff(int v) {setInt(off, v, null);}
  public int getHeat() {return getInt(heat);}
  public void setHeat(int v) {setInt(heat, v, null);}
  public int getCool() {return getInt(cool);}
  public void setCool(int v) {setInt(cool, v, null);}
  public int getEmergencyHeat() {return getInt(emergencyHeat);}
  public void setEmergencyHeat(int v) {setInt(emergencyHeat, v, null);}

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    // Validation runs only on a station at steady state and only while this component is running;
    // changes made before that are not validated here.
    if (Sys.isStation() && Sys.atSteadyState() && isRunning())
    {
      validateSylkParam();
    }
  }

  @Override
  public List<String> doValidate()
  {
    List<String> errors = super.doValidate();
    // E.g. off=0, heat=1, cool=1, emergencyHeat=3 fails because heat and cool share 1. The error
    // is appended after any errors from super, so a caller that takes the first error sees those
    // first.
    if (!SylkUtil.isValuesUniqueinArray(new int[]{getOff(), getHeat(), getCool(), getEmergencyHeat()}))
    {
      errors.add(SylkDeviceLexicon.getLexicon().getText("valuesNotUnique", new String[]{getName()}));
    }
    return errors;
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSystemStatusValues.class);
}
