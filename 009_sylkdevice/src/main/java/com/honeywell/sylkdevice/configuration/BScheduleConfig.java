package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BTR75XSylkDevice;
import com.honeywell.sylkdevice.enums.BSylkWeekDayEnum;
import com.honeywell.sylkdevice.enums.BTenantReadWriteParamPermissionsEnum;
import com.honeywell.sylkdevice.schedule.ScheduleUpdateSubscriber;
import com.honeywell.sylkdevice.util.SylkUtil;

import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The schedule of a TR75 device: its weekly enum schedule, whether the wall module may edit
 * it, and which events are compiled. Once the device is on a Sylk bus, a subscriber writes the
 * schedule's events to the device whenever the schedule changes.
 */
public class BScheduleConfig
  extends BSylkComponent
{
  public static final Property scheduleEditableFromZio = newProperty(0, false, null);
  public static final Property scheduleType = newProperty(0,
    BDynamicEnum.make(0, BEnumRange.make(new String[]{"eventsAndHoliday", "events", "alertsAndHoliday", "alerts"})), null);
  public static final Property paramPermissions = newProperty(0, BTenantReadWriteParamPermissionsEnum.DEFAULT, null);
  public static final Property enumSchedule = newProperty(0, new BEnumSchedule(), null);

  /** Events per day the device holds */
  private static final int EVENTS_PER_DAY = 4;

  private ScheduleUpdateSubscriber subscriber;

  public boolean getScheduleEditableFromZio() {return getBoolean(scheduleEditableFromZio);}
  public void setScheduleEditableFromZio(boolean v) {setBoolean(scheduleEditableFromZio, v, null);}
  public BEnum getScheduleType() {return (BEnum)get(scheduleType);}
  public void setScheduleType(BEnum v) {set(scheduleType, v, null);}
  public BEnum getParamPermissions() {return (BEnum)get(paramPermissions);}
  public void setParamPermissions(BEnum v) {set(paramPermissions, v, null);}
  public BEnumSchedule getEnumSchedule() {return (BEnumSchedule)get(enumSchedule);}

  @Override
  public void started() throws Exception
  {
    super.started();
    BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
    if (Sys.isStation() && null != sylkContainer && getScheduleEditableFromZio())
    {
      createAndSetSubscriber(sylkContainer);
    }
  }

  /**
   * Making the schedule editable from the wall module subscribes to it; the other way stops that
   */
  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (property != scheduleEditableFromZio || !isRunning())
    {
      return;
    }
    BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
    if (getScheduleEditableFromZio() && null != sylkContainer)
    {
      createAndSetSubscriber(sylkContainer);
    }
    else if (null != subscriber)
    {
      subscriber.unsubscribeAll();
      subscriber = null;
    }
  }

  @Override
  public void stopped() throws Exception
  {
    if (null != subscriber)
    {
      subscriber.unsubscribeAll();
      subscriber = null;
    }
    super.stopped();
  }

  /**
   * Subscribes to the schedule's days and special events, replacing an earlier subscriber
   */
  public void createAndSetSubscriber(BISylkContainer sylkContainer)
  {
    if (!(getParent() instanceof BTR75XSylkDevice))
    {
      return;
    }
    if (null != subscriber)
    {
      subscriber.unsubscribeAll();
    }
    subscriber = new ScheduleUpdateSubscriber((BTR75XSylkDevice)getParent(), getEnumSchedule(), sylkContainer);
    subscriber.subscribeToDailyAndSpecialEvents(getEnumSchedule());
  }

  /**
   * Writes the start of each day's events, in minutes since midnight, to the device's
   * schedule PVIDs; an event the day does not have is written as the max float value
   */
  public void writeScheduleEvents(BComponentEvent event)
  {
    BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
    if (null == sylkContainer || !(getParent() instanceof BTR75XSylkDevice))
    {
      return;
    }
    BTR75XSylkDevice device = (BTR75XSylkDevice)getParent();
    BDailySchedule[] days = getEnumSchedule().getWeek().schedulesInOrder(null);
    for (int day = 0; day < days.length; day++)
    {
      BTimeSchedule[] times = days[day].getDay().getTimesInOrder();
      for (int n = 0; n < EVENTS_PER_DAY; n++)
      {
        int hostPVID = sylkContainer.getSylkSchedulePVID(device, BSylkWeekDayEnum.make(day), n);
        float value = n < times.length ? times[n].getStart().getMinutes() : Float.MAX_VALUE;
        sylkContainer.writeSylkPVID(device, BTR75XSylkDevice.schedule, hostPVID, value);
      }
    }
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BScheduleConfig.class);
}
