/*
 * Frozen Baja enum with two values, Hot (0) and Cool (1). Both make factories return these same
 * singletons through the range reached from Hot, one looking up by ordinal and one by tag.
 */
package com.honeywell.flowbalancer.device.objects;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAirSupplyType defines enum for possible types of air supplied going through a supply branch.
 *
 */
@SuppressWarnings("serial")
public final class BAirSupplyType extends BFrozenEnum
{
  public static final int HOT = 0;
  public static final int COOL = 1;
  
  /**
   * Each instance takes the int constant of the same meaning as its ordinal, so Hot.getOrdinal()
   * equals HOT.
   */
  public static final BAirSupplyType Hot = new BAirSupplyType(HOT); 
  public static final BAirSupplyType Cool = new BAirSupplyType(COOL);
  
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAirSupplyType.class);
  
  public static BAirSupplyType make(int ordinal)
  {
    // Any instance could supply the range; Hot serves because it is created first.
    return (BAirSupplyType)Hot.getRange().get(ordinal, false); 
  }

  public static BAirSupplyType make(String tag)
  {
    return (BAirSupplyType)Hot.getRange().get(tag); 
  }

  /**
   * Private constructor.
   */
  private BAirSupplyType(int ordinal) 
  { 
    super(ordinal); 
  }

}
