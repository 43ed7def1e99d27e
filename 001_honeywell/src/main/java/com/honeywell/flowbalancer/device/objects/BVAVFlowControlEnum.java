/*
 * Frozen Baja enum of five damper flow control modes: Auto (0), FullOpen (1), FullClose (2),
 * OpenMinimum (3) and OpenMaximum (4). The instances are singletons created at class load. The two
 * make factories map an ordinal or a tag back to them through the range reached from Auto.
 */
package com.honeywell.flowbalancer.device.objects;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVAVFlowControlEnum defines the flow control modes of a VAV damper.
 *
 */
@SuppressWarnings("serial")
public final class BVAVFlowControlEnum extends BFrozenEnum
{
  /**
   * Ordinals run without gaps from 0. A new mode should take 5, because changing an existing
   * number changes which instance make(int) returns for it.
   */
  public static final int AUTO = 0;
  public static final int FULL_OPEN = 1;
  public static final int FULL_CLOSE = 2;
  public static final int OPEN_MINIMUM = 3;
  public static final int OPEN_MAXIMUM = 4;
  
  /**
   * Auto is created first with ordinal 0 and is also the handle both factories use for getRange.
   */
  public static final BVAVFlowControlEnum Auto = new BVAVFlowControlEnum(AUTO); 
  public static final BVAVFlowControlEnum FullOpen = new BVAVFlowControlEnum(FULL_OPEN);
  public static final BVAVFlowControlEnum FullClose = new BVAVFlowControlEnum(FULL_CLOSE);
  public static final BVAVFlowControlEnum OpenMinimum = new BVAVFlowControlEnum(OPEN_MINIMUM);
  public static final BVAVFlowControlEnum OpenMaximum = new BVAVFlowControlEnum(OPEN_MAXIMUM);
  
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BVAVFlowControlEnum.class);
  
  public static BVAVFlowControlEnum make(int ordinal)
  {
    return (BVAVFlowControlEnum)Auto.getRange().get(ordinal, false); 
  }

  public static BVAVFlowControlEnum make(String tag)
  {
    // Tag lookup goes through the same range as ordinal lookup, so both factories give the same
    // singleton for matching inputs.
    return (BVAVFlowControlEnum)Auto.getRange().get(tag); 
  }

  /**
   * Private constructor.
   */
  private BVAVFlowControlEnum(int ordinal) 
  { 
    super(ordinal); 
  }

}
