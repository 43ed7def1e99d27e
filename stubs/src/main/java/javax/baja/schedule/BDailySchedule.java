/* Stand-in of the host framework's BDailySchedule: the day schedule that applies on a day. */
package javax.baja.schedule;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDailySchedule extends BComponent
{
  public static final Property day = newProperty(0, new BDaySchedule(), null);

  public BDaySchedule getDay() { return (BDaySchedule)get(day); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDailySchedule.class);
}
