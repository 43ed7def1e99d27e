/*
 * Holds a TR42 device's setpoint-type PVIDs as two integer properties: the host PVID and the
 * device PVID, each read and written through its getter and setter. Both start at -1, so a PVID
 * that was never set reads back as -1 rather than 0.
 */
package com.honeywell.sylkdevice.compiler;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds the PVIDs of a TR42 device's setpoint type, given when the device is compiled.
 */
public class BTR42PVIDHolder
  extends BComponent
{
  /**
   * The default of -1 in newProperty is what the getters return until a setter runs.
   */
  public static final Property tempSetPointTypeHostPvid = newProperty(1, -1, null);
  public static final Property tempSetPointTypePvid = newProperty(1, -1, null);

  public int getTempSetPointTypeHostPvid() {return getInt(tempSetPointTypeHostPvid);}
  public void setTempSetPointTypeHostPvid(int v) {setInt(tempSetPointTypeHostPvid, v, null);}
  public int getTempSetPointTypePvid() {return getInt(tempSetPointTypePvid);}
  public void setTempSetPointTypePvid(int v) {setInt(tempSetPointTypePvid, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR42PVIDHolder.class);
}
