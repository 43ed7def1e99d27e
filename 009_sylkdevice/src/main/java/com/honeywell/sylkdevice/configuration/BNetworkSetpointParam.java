package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A setpoint set from the network and adjusted on the device, with its TR42 and TR7X configurations.
 */
public class BNetworkSetpointParam
  extends BSylkInputOutputParam
  implements BITR7XConfig, BITR42Config
{
  public static final Property tr4xConfig = newProperty(0, new BTR42NWSetpointAdditionalConfig(), null);
  public static final Property tr7xConfig = newProperty(0, new BTR7XNWSetpointAdditionalConfig(), null);

  public BTR42NWSetpointAdditionalConfig getTR4XConfig() {return (BTR42NWSetpointAdditionalConfig)get(tr4xConfig);}
  public BTR7XNWSetpointAdditionalConfig getTR7XConfig() {return (BTR7XNWSetpointAdditionalConfig)get(tr7xConfig);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BNetworkSetpointParam.class);
}
