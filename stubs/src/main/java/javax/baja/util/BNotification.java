/*
 * Stand-in of the host framework's BNotification: a component sent from the station to the
 * workbenches. Raising it hands it to the listeners (the shell prints it).
 */
package javax.baja.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNotification extends BComponent
{
  /** Who receives raised notifications (the shell's workbench stand-in). */
  public static final List<Consumer<BNotification>> listeners = new CopyOnWriteArrayList<>();

  public void raise(boolean toAll)
  {
    for (Consumer<BNotification> l : listeners) l.accept(this);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNotification.class);
}
