/* Stand-in of the host framework's BCompositeSchedule: a container of schedules (the special events are daily schedules). */
package javax.baja.schedule;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCompositeSchedule extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCompositeSchedule.class);
}
