/* Stand-in of the host framework's BWeekSchedule: one daily schedule per weekday, sunday first. */
package javax.baja.schedule;

import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeekSchedule extends BCompositeSchedule
{
  public static final Property sunday = newProperty(0, new BDailySchedule(), null);
  public static final Property monday = newProperty(0, new BDailySchedule(), null);
  public static final Property tuesday = newProperty(0, new BDailySchedule(), null);
  public static final Property wednesday = newProperty(0, new BDailySchedule(), null);
  public static final Property thursday = newProperty(0, new BDailySchedule(), null);
  public static final Property friday = newProperty(0, new BDailySchedule(), null);
  public static final Property saturday = newProperty(0, new BDailySchedule(), null);

  /** The seven daily schedules, sunday first. */
  public BDailySchedule[] schedulesInOrder(Context cx)
  {
    Property[] days = { sunday, monday, tuesday, wednesday, thursday, friday, saturday };
    BDailySchedule[] out = new BDailySchedule[days.length];
    for (int i = 0; i < days.length; i++) out[i] = (BDailySchedule)get(days[i]);
    return out;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeekSchedule.class);
}
