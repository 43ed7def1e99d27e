/*
 * Holds four integer codes for the occupancy states, defaulting to 0, 1, 2 and 3. When any slot
 * changes on a running station, changed hands validation to the Sylk param found for this
 * component. doValidate adds one error when the four codes are not all distinct.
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
 * The values of the occupancy states a device shows. Each state's value must be unique.
 */
public class BOccupancyValues
  extends BSylkComponent
{
  /**
   * The defaults 0 to 3 are distinct, so a new component passes the uniqueness check until someone
   * edits a value.
   */
  public static final Property occupied = newProperty(0, 0, null);
  public static final Property unoccupied = newProperty(0, 1, null);
  public static final Property bypass = newProperty(0, 2, null);
  public static final Property standby = newProperty(0, 3, null);

  public int getOccupied() {return getInt(occupied);}
  public void setOccupied(int v) {setInt(occupied, v, null);}
  public int getUnoccupied() {return getInt(unoccupied);}
  public void setUnoccupied(int v) {setInt(unoccupied, v, null);}
  public int getBypass() {return getInt(bypass);}
  public void setBypass(int v) {setInt(bypass, v, null);}
  public int getStandby() {return getInt(standby);}
  public void setStandby(int v) {setInt(standby, v, null);}

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    // Validation is skipped outside a station, before the station reaches steady state, and while
    // this component is not running. Loading saved values at startup therefore does not trigger
    // it.
    if (Sys.isStation() && Sys.atSteadyState() && isRunning())
    {
      validateSylkParam();
    }
  }

  @Override
  public List<String> doValidate()
  {
    // Building on the superclass list keeps the errors it reports.
    List<String> errors = super.doValidate();
    // Example: occupied 0, unoccupied 1, bypass 1 and standby 3 repeat the value 1, so one
    // valuesNotUnique error naming this component is added. Only one error is added, however many
    // values repeat.
    if (!SylkUtil.isValuesUniqueinArray(new int[]{getOccupied(), getUnoccupied(), getBypass(), getStandby()}))
    {
      errors.add(SylkDeviceLexicon.getLexicon().getText("valuesNotUnique", new String[]{getName()}));
    }
    return errors;
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BOccupancyValues.class);
}
