/* Stand-in of the host workbench's BNotificationHandler: an agent on a notification type that the workbench hands each such notification it receives. */
package javax.baja.workbench.util;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;
import javax.baja.workbench.BWbShell;

public abstract class BNotificationHandler extends BObject
{
  public abstract void handle(BWbShell shell, BNotification notification, Context cx);

  public static final Type TYPE = Sys.loadType(BNotificationHandler.class);
}
