/* Stand-in of the host framework's BDaySchedule: the time schedules of one day, its children. */
package javax.baja.schedule;

import java.util.Arrays;
import java.util.Comparator;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDaySchedule extends BComponent
{
  /** The time schedules ordered by start time. */
  public BTimeSchedule[] getTimesInOrder()
  {
    BTimeSchedule[] times = getChildren(BTimeSchedule.class);
    Arrays.sort(times, Comparator.comparingLong(t -> t.getStart().getMillis()));
    return times;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaySchedule.class);
}
