/*
 * Keeps a Niagara subscriber attached to each level of an enum schedule's tree: the week, the
 * special events, each daily schedule, its day schedule and that day's time entries.
 * subscribeToDailyAndSpecialEvents sets up the first subscriptions. event() renews them when
 * events arrive from the week, the special events or a day schedule, and then passes every event
 * to the device's schedule for writing. The static stopEarly flag cuts each of these walks short.
 */
package com.honeywell.sylkdevice.schedule;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BTR75XSylkDevice;

import javax.baja.schedule.BCompositeSchedule;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeekSchedule;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;

public class ScheduleUpdateSubscriber extends Subscriber 
{	
	private BEnumSchedule enumSchedule = null;
	private BTR75XSylkDevice device = null;
	private BISylkContainer container = null;
	/**
	 * This flag is shared by all instances. When true, each loop stops after its first element, so
	 * only the first time entry and, in the full walk, only the first daily schedule is
	 * re-subscribed.
	 */
	public static boolean stopEarly = false;

	public ScheduleUpdateSubscriber(BTR75XSylkDevice device, BEnumSchedule enumSchedule, BISylkContainer container)
	{
		super();

		this.enumSchedule = enumSchedule;
		this.device = device;
		this.container = container;
	}

	/**
	 * Every event, whatever its id or source, ends in writeScheduleEvents. The two branches only
	 * refresh subscriptions before that.
	 */
	public void event(BComponentEvent event) 
	{
		// For id 1 from the week or the special events, the slot named by the event is cast to
		// BDailySchedule, so a slot holding any other type throws ClassCastException before
		// anything is written.
		if(event.getId() == 1 &&
				(event.getSourceComponent().equals(enumSchedule.getSpecialEvents()) || event.getSourceComponent().equals(enumSchedule.getWeek())) )
		{
			BDailySchedule dailySchedule = (BDailySchedule) event.getSourceComponent().get(event.getSlotName());
			unsubscribe(dailySchedule);
			subscribe(dailySchedule);
			
			BDaySchedule daySchedule = dailySchedule.getDay();
			unsubscribe(daySchedule);
			subscribe(daySchedule);
			
			BTimeSchedule[] timeScheduleArr = daySchedule.getTimesInOrder();
			for(int i =0;  i<timeScheduleArr.length; i++)
			{
				unsubscribe(timeScheduleArr[i]);
				subscribe(timeScheduleArr[i]);
				if(stopEarly)
					break;
			}
		}
		// The type is compared with equals, so only exact BDaySchedule sources match. Both
		// branches can't fire for one event, because the first needs the week or special-events
		// component as source.
		if(event.getId() == 1 && event.getSourceComponent().getType().equals(BDaySchedule.TYPE))
		{
			BDaySchedule daySchedule = (BDaySchedule)event.getSourceComponent();
			unsubscribe(daySchedule);
			subscribe(daySchedule);
			BTimeSchedule[] timeSchedules = daySchedule.getTimesInOrder();

			for(int i = 0; i<timeSchedules.length; i++)
			{
				unsubscribe(timeSchedules[i]);
				subscribe(timeSchedules[i]);
				if(stopEarly)
					break;
			}

		}

		device.getSchedule().writeScheduleEvents(event);
	}

	/**
	 * This walks the schedule passed in, not the one given to the constructor, yet event() only
	 * recognises children of the constructor's schedule, so pass the same one. A null week or a
	 * null special-events container just skips that half.
	 */
	public void subscribeToDailyAndSpecialEvents(BEnumSchedule schedule)
	{
		BCompositeSchedule specialEvents = schedule.getSpecialEvents();
		BWeekSchedule week = schedule.getWeek();
		if(null != week)
		{
			unsubscribe(week);
			subscribe(week);
			BDailySchedule[] dailySchedules = week.schedulesInOrder(null);
			for(int i = 0; i < dailySchedules.length; i++)
			{
				BDailySchedule sche = dailySchedules[i];
				unsubscribe(sche);
				subscribe(sche);
				BDaySchedule daySchedule = sche.getDay();
				unsubscribe(daySchedule);
				subscribe(daySchedule);
				BTimeSchedule[] timeSchedules = daySchedule.getTimesInOrder();
				for(int k=0; k<timeSchedules.length; k++)
				{
					unsubscribe(timeSchedules[k]);
					subscribe(timeSchedules[k]);
					if(stopEarly)
						break;
				}
				if(stopEarly)
					break;
			}
		}

		if(null != specialEvents)
		{
			unsubscribe(specialEvents);
			subscribe(specialEvents);
			// Only children of type BDailySchedule are taken, and the array is cast to
			// BDailySchedule[].
			BDailySchedule[] specialDailySchedules = (BDailySchedule[]) specialEvents.getChildren(BDailySchedule.class);
			for(int i = 0; i < specialDailySchedules.length; i++)
			{
				BDailySchedule sche = specialDailySchedules[i];
				unsubscribe(sche);
				subscribe(sche);
				BDaySchedule daySchedule = sche.getDay();
				unsubscribe(daySchedule);
				subscribe(daySchedule);
				BTimeSchedule[] timeSchedules = daySchedule.getTimesInOrder();
				for(int k=0; k<timeSchedules.length; k++)
				{
					unsubscribe(timeSchedules[k]);
					subscribe(timeSchedules[k]);
					if(stopEarly)
						break;
				}
				if(stopEarly)
					break;
			}
		}

	}
}
