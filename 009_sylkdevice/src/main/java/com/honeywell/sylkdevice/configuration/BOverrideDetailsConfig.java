/*
 * Holds which states an occupancy override covers, whether only the network bypass time is used,
 * the override type, and minimum and maximum durations split into days, hours and minutes.
 * Subclasses call the protected hide methods, for example from started, to drop slots from view.
 * doValidate first compares the whole minimum with the whole maximum in minutes. Only when the
 * minimum is larger does it report each unit pair whose minimum exceeds its maximum.
 */
package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.enums.BOverrideTypeEnum;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;

import java.util.List;

import javax.baja.sys.BEnum;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Limits of an occupancy override: which override it is, how it ends, and its minimum and
 * maximum times.
 */
public class BOverrideDetailsConfig
  extends BSylkComponent
{
  public static final Property overrideOccupiedState = newProperty(0, false, null);
  public static final Property overrideUnoccupiedState = newProperty(0, false, null);
  public static final Property overrideStandbyState = newProperty(0, false, null);
  public static final Property useNetworkBypassTimeOnly = newProperty(0, false, null);
  public static final Property overrideType = newProperty(0, BOverrideTypeEnum.DEFAULT, null);
  /**
   * The six duration slots have getters only. Nothing here limits hours to 0 to 23 or minutes to 0
   * to 59, and totalMinutes simply adds any overflow into the total.
   */
  public static final Property minTimeDays = newProperty(0, 0, null);
  public static final Property maxTimeDays = newProperty(0, 0, null);
  public static final Property minTimeHours = newProperty(0, 0, null);
  public static final Property maxTimeHours = newProperty(0, 0, null);
  public static final Property minTimeMinutes = newProperty(0, 0, null);
  public static final Property maxTimeMinutes = newProperty(0, 0, null);

  public boolean getOverrideOccupiedState() {return getBoolean(overrideOccupiedState);}
  public void setOverrideOccupiedState(boolean v) {setBoolean(overrideOccupiedState, v, null);}
  public boolean getOverrideUnoccupiedState() {return getBoolean(overrideUnoccupiedState);}
  public void setOverrideUnoccupiedState(boolean v) {setBoolean(overrideUnoccupiedState, v, null);}
  public boolean getOverrideStandbyState() {return getBoolean(overrideStandbyState);}
  public void setOverrideStandbyState(boolean v) {setBoolean(overrideStandbyState, v, null);}
  public BEnum getOverrideType() {return (BEnum)get(overrideType);}
  public void setOverrideType(BEnum v) {set(overrideType, v, null);}
  public int getMinTimeDays() {return getInt(minTimeDays);}
  public int getMaxTimeDays() {return getInt(maxTimeDays);}
  public int getMinTimeHours() {return getInt(minTimeHours);}
  public int getMaxTimeHours() {return getInt(maxTimeHours);}
  public int getMinTimeMinutes() {return getInt(minTimeMinutes);}
  public int getMaxTimeMinutes() {return getInt(maxTimeMinutes);}

  protected void hideOverrideOccupiedState() {hide(overrideOccupiedState);}
  protected void hideOverrideUnoccupiedState() {hide(overrideUnoccupiedState);}
  protected void hideOverrideStandbyState() {hide(overrideStandbyState);}
  protected void hideUseNetworkBypassTimeOnly() {hide(useNetworkBypassTimeOnly);}

  /**
   * ORs HIDDEN into the slot's current flags, so any other flags are kept. Nothing in this class
   * clears the flag again.
   */
  private void hide(Property p)
  {
    setFlags(p, getFlags(p) | Flags.HIDDEN);
  }

  /**
   * A minimum time may not be above its maximum
   */
  @Override
  public List<String> doValidate()
  {
    List<String> errors = super.doValidate();
    // Comparing totals first lets a single unit be out of order without error. For example, a
    // minimum of 0 days 5 hours against a maximum of 1 day 2 hours gives 300 against 1560 minutes,
    // so nothing is reported even though 5 hours is above 2.
    if (totalMinutes(minTimeDays, minTimeHours, minTimeMinutes) > totalMinutes(maxTimeDays, maxTimeHours, maxTimeMinutes))
    {
      // Example: a minimum of 1 day 0 hours 30 minutes against a maximum of 1 day 0 hours 10
      // minutes gives 1470 against 1450 minutes. Only the minutes pair then adds an error, because
      // the days and hours pairs are equal.
      checkMinMax(errors, minTimeDays, maxTimeDays);
      checkMinMax(errors, minTimeHours, maxTimeHours);
      checkMinMax(errors, minTimeMinutes, maxTimeMinutes);
    }
    return errors;
  }

  private long totalMinutes(Property days, Property hours, Property minutes)
  {
    // The cast to long comes before the multiplication so large day counts cannot overflow int.
    // For example, 1,500,000 days is 2,160,000,000 minutes, which is above Integer.MAX_VALUE.
    return ((long)getInt(days) * 24 + getInt(hours)) * 60 + getInt(minutes);
  }

  private void checkMinMax(List<String> errors, Property min, Property max)
  {
    if (getInt(min) > getInt(max))
    {
      // The message names both slots, such as minTimeHours and maxTimeHours, through the lexicon's
      // minAboveMax text.
      errors.add(SylkDeviceLexicon.getLexicon().getText("minAboveMax", new String[]{min.getName(), max.getName()}));
    }
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BOverrideDetailsConfig.class);
}
