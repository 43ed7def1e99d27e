/*
 * Frozen Baja enum of four balancing methods, with ordinals 0 through 3, created once as
 * singletons. The two make factories map an ordinal or a tag back to these instances through the
 * range reached from MinMax.
 */
package com.honeywell.flowbalancer.device.objects;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBalancingMethod defines enum for possible methods of Balancing.
 *
 */
@SuppressWarnings("serial")
public final class BBalancingMethod extends BFrozenEnum
{
  /**
   * Ordinals run without gaps from 0. Code that compares against these ints relies on each one
   * staying paired with the instance built from it below.
   */
  public static final int MIN_MAX = 0;
  public static final int KFACTOR = 1;
  public static final int ZERO = 2;
  public static final int NONE = 3;
  
  public static final BBalancingMethod MinMax = new BBalancingMethod(MIN_MAX);
  public static final BBalancingMethod KFactor = new BBalancingMethod(KFACTOR);
  public static final BBalancingMethod Zero = new BBalancingMethod(ZERO); 
  public static final BBalancingMethod None = new BBalancingMethod(NONE);
  
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BBalancingMethod.class);
  
  public static BBalancingMethod make(int ordinal)
  {
    // Looks up the ordinal in the range reached through MinMax. The cast relies on that range
    // holding only instances of this type.
    return (BBalancingMethod)MinMax.getRange().get(ordinal, false); 
  }

  public static BBalancingMethod make(String tag)
  {
    return (BBalancingMethod)MinMax.getRange().get(tag); 
  }

  /**
   * Private constructor.
   */
  private BBalancingMethod(int ordinal) 
  { 
    super(ordinal); 
  }

}
