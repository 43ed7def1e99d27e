/* Stand-in of the host framework's BTimeSchedule: a value in effect from start to finish (times of day as offsets from midnight). */
package javax.baja.schedule;

import javax.baja.status.BStatusEnum;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTimeSchedule extends BComponent
{
  public static final Property start = newProperty(0, BRelTime.DEFAULT, null);
  public static final Property finish = newProperty(0, BRelTime.DEFAULT, null);
  public static final Property effectiveValue = newProperty(0, new BStatusEnum(), null);

  public BRelTime getStart() { return (BRelTime)get(start); }
  public BRelTime getFinish() { return (BRelTime)get(finish); }
  public BStatusEnum getEffectiveValue() { return (BStatusEnum)get(effectiveValue); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeSchedule.class);
}
