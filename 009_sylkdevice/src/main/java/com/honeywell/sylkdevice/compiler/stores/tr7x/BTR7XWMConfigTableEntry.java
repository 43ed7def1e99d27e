package com.honeywell.sylkdevice.compiler.stores.tr7x;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The wall module configuration of a TR7X device: its schedule time step; the params a tenant
 * may change are added as dynamic slots.
 */
public class BTR7XWMConfigTableEntry
  extends BTR7XTableEntry
{
  public static final Property scheduleTimeStep = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8, 0, 0, 1, null));

  public int getScheduleTimeStep() {return getInt(scheduleTimeStep);}
  public void setScheduleTimeStep(int v) {setInt(scheduleTimeStep, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR7XWMConfigTableEntry.class);
}
