/*
 * Stand-in of a VAV box controller (a device, not rebuilt): a BDevice holding the controller's own
 * product template "ProdFBTemplate" (BVavProductTemplate). The project's template is added beside it
 * as "ComFBTemplate". The box reports balancing through the topic flowBalancingStarted and the action
 * flowBalancingStopped; "balancing" shows which of the two came last.
 */
package devices;

import javax.baja.driver.BDevice;
import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BVavBox extends BDevice
{
  public static final Property deviceType = newProperty(0, "VAV", null);
  public static final Property ProdFBTemplate = newProperty(0, new BVavProductTemplate(), null);
  public static final Property balancing = newProperty(Flags.READONLY, false, null);
  public static final Topic flowBalancingStarted = newTopic(0, null);
  public static final Action flowBalancingStopped = newAction(0, null);

  public BVavProductTemplate getProdFBTemplate() { return (BVavProductTemplate)get(ProdFBTemplate); }
  public boolean getBalancing() { return getBoolean(balancing); }

  @Override
  public void fired(Topic topic, BValue event, Context cx)
  {
    if (topic == flowBalancingStarted) setBoolean(balancing, true, null);
  }

  public void doFlowBalancingStopped() { setBoolean(balancing, false, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVavBox.class);
}
