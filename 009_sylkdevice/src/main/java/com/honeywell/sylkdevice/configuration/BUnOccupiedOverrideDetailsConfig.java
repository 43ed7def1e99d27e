/*
 * Override details for the unoccupied case that hides the inherited occupied and standby state
 * slots when it starts.
 */
package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Limits of an override to unoccupied.
 */
public class BUnOccupiedOverrideDetailsConfig
  extends BOverrideDetailsConfig
{
  @Override
  public void started() throws Exception
  {
    // This runs on each start, so the two slots are hidden again each time the component starts.
    super.started();
    hideOverrideOccupiedState();
    hideOverrideStandbyState();
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BUnOccupiedOverrideDetailsConfig.class);
}
