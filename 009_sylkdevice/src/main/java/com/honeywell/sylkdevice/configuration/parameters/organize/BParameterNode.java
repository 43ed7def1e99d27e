package com.honeywell.sylkdevice.configuration.parameters.organize;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A param of a TR7X device as listed under a category node: the param's ord, whether it is
 * hidden, and whether a move to another category is pending.
 */
public class BParameterNode
  extends BComponent
{
  public static final Property parameterOrd = newProperty(1, BOrd.NULL, null);
  public static final Property hidden = newProperty(1, false, null);
  public static final Property isParameterMovePending = newProperty(4, false, null);

  public BOrd getParameterOrd() {return (BOrd)get(parameterOrd);}
  public void setParameterOrd(BOrd v) {set(parameterOrd, v, null);}
  public boolean getHidden() {return getBoolean(hidden);}
  public void setHidden(boolean v) {setBoolean(hidden, v, null);}
  public boolean getIsParameterMovePending() {return getBoolean(isParameterMovePending);}
  public void setIsParameterMovePending(boolean v) {setBoolean(isParameterMovePending, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BParameterNode.class);
}
