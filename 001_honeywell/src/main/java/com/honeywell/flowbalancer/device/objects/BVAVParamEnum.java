/*
 * Frozen Baja enum that names the 42 VAV parameters, with ordinals 0 through 41, used for flow
 * balancing. BVAVParam pairs one of these names with a BSimple value, defaulting to IsDualDuctVAV
 * and BBoolean.FALSE, so a parameter travels as a name-value struct. Each int constant is passed
 * to the constructor of the instance of the same meaning. The make factories resolve an ordinal or
 * a tag to that singleton through the range reached from IsDualDuctVAV.
 */
package com.honeywell.flowbalancer.device.objects;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVAVParamEnum names the parameters a VAV exposes for flow balancing.
 *
 */
@SuppressWarnings("serial")
public final class BVAVParamEnum extends BFrozenEnum
{
  /**
   * Ordinals 0 to 3 and 25 to 27 are capability and readiness flags. The numbers in between cover
   * method and mode selection (4 to 6), setpoints (7 to 11), measured flows (12 to 15), damper
   * positions (16, 17), pressures and their offsets (18 to 21) and K factors (22 to 24).
   */
  public static final int IS_DUAL_DUCT_VAV = 0;
  public static final int IS_READY_FOR_BALANCING = 1;
  public static final int SUPPORTS_KFACTOR_BALANCING = 2;
  public static final int SUPPORTS_ZERO_BALANCING = 3;
  public static final int BALANCING_METHOD = 4;
  public static final int FLOW_CONTROL = 5;
  public static final int BALANCING_ON = 6;
  public static final int MIN_FLOW_COOL_SETPOINT = 7;
  public static final int MAX_FLOW_COOL_SETPOINT = 8;
  public static final int MAX_REHEAT_SETPOINT = 9;
  public static final int MIN_FLOW_HEAT_SETPOINT = 10;
  public static final int MAX_FLOW_HEAT_SETPOINT = 11;
  public static final int SENSED_AIR_FLOW = 12;
  public static final int ACTUAL_ZERO_AIR_FLOW = 13;
  public static final int ACTUAL_MIN_AIR_FLOW = 14;
  public static final int ACTUAL_MAX_AIR_FLOW = 15;
  public static final int COOL_DAMPER_POSITION = 16;
  public static final int HEAT_DAMPER_POSITION = 17;
  public static final int SENSED_COOL_AIR_PRESSURE = 18;
  public static final int SENSED_HEAT_AIR_PRESSURE = 19;
  public static final int SENSED_COOL_AIR_PRESSURE_OFFSET = 20;
  public static final int SENSED_HEAT_AIR_PRESSURE_OFFSET = 21;
  /**
   * The K factor entries are not symmetric. Cooling has a value (22) and an offset (23), while
   * heating has only a value (24).
   */
  public static final int K_FACTOR_COOL = 22;
  public static final int K_FACTOR_COOL_OFFSET = 23;
  public static final int K_FACTOR_HEAT = 24;
  public static final int SUPPORTS_FLOW_BALANCING = 25;
  public static final int SUPPORTS_REHEAT_VALVE_OVERRIDE = 26;
  public static final int SUPPORTS_PERIPHERAL_HEAT_VALVE_OVERRIDE = 27;
  public static final int OVERRIDE_REHEAT_POSITION = 28;
  public static final int OVERRIDE_PERIPHERAL_POSITION = 29;
  public static final int DUCT_AREA = 30;
  /**
   * Ordinals 31 to 41 continue without gaps after DuctArea (30). A new parameter must take 42,
   * because reusing or shifting a number would change which instance make(int) returns for it.
   */
  public static final int SET_VAVPARAM = 31;
  public static final int SET_2PT_DATA = 32;
  public static final int DAMPER_POSITION_ORD = 33;
  public static final int SENSED_FLOW_ORD = 34;
  public static final int FLOW_PRESSURE_ORD = 35;
  /**
   * SetpointMaxAirFlow (36) and SetpointMinAirFlow (37) are ordinals distinct from
   * MaxFlowCoolSetpoint (8) and MinFlowCoolSetpoint (7), and they list max before min.
   */
  public static final int SETPOINT_MAX_AIR_FLOW = 36;
  public static final int SETPOINT_MIN_AIR_FLOW = 37;
  public static final int FLOW_UNIT = 38;
  public static final int INLET_AREA_UNIT = 39;
  public static final int SAMPLE_POINTS = 40;
  public static final int FLOW_CONTROL_DEADBAND = 41;
  
  /**
   * Each instance passes the int constant of the same meaning. For example,
   * SensedAirFlow.getOrdinal() returns 12, and make(12) returns SensedAirFlow.
   */
  public static final BVAVParamEnum IsDualDuctVAV = new BVAVParamEnum(IS_DUAL_DUCT_VAV);
  public static final BVAVParamEnum IsReadyForBalancing = new BVAVParamEnum(IS_READY_FOR_BALANCING);
  public static final BVAVParamEnum SupportsKFactorBalancing = new BVAVParamEnum(SUPPORTS_KFACTOR_BALANCING);
  public static final BVAVParamEnum SupportsZeroBalancing = new BVAVParamEnum(SUPPORTS_ZERO_BALANCING);
  public static final BVAVParamEnum BalancingMethod = new BVAVParamEnum(BALANCING_METHOD);
  public static final BVAVParamEnum FlowControl = new BVAVParamEnum(FLOW_CONTROL);
  public static final BVAVParamEnum BalancingOn = new BVAVParamEnum(BALANCING_ON);
  public static final BVAVParamEnum MinFlowCoolSetpoint = new BVAVParamEnum(MIN_FLOW_COOL_SETPOINT);
  public static final BVAVParamEnum MaxFlowCoolSetpoint = new BVAVParamEnum(MAX_FLOW_COOL_SETPOINT);
  public static final BVAVParamEnum MaxReheatSetpoint = new BVAVParamEnum(MAX_REHEAT_SETPOINT);
  public static final BVAVParamEnum MinFlowHeatSetpoint = new BVAVParamEnum(MIN_FLOW_HEAT_SETPOINT);
  public static final BVAVParamEnum MaxFlowHeatSetpoint = new BVAVParamEnum(MAX_FLOW_HEAT_SETPOINT);
  public static final BVAVParamEnum SensedAirFlow = new BVAVParamEnum(SENSED_AIR_FLOW);
  public static final BVAVParamEnum ActualZeroAirFlow = new BVAVParamEnum(ACTUAL_ZERO_AIR_FLOW);
  public static final BVAVParamEnum ActualMinAirFlow = new BVAVParamEnum(ACTUAL_MIN_AIR_FLOW);
  public static final BVAVParamEnum ActualMaxAirFlow = new BVAVParamEnum(ACTUAL_MAX_AIR_FLOW);
  public static final BVAVParamEnum CoolDamperPosition = new BVAVParamEnum(COOL_DAMPER_POSITION);
  public static final BVAVParamEnum HeatDamperPosition = new BVAVParamEnum(HEAT_DAMPER_POSITION);
  public static final BVAVParamEnum SensedCoolAirPressure = new BVAVParamEnum(SENSED_COOL_AIR_PRESSURE);
  public static final BVAVParamEnum SensedHeatAirPressure = new BVAVParamEnum(SENSED_HEAT_AIR_PRESSURE);
  public static final BVAVParamEnum SensedCoolAirPressureOffset = new BVAVParamEnum(SENSED_COOL_AIR_PRESSURE_OFFSET);
  public static final BVAVParamEnum SensedHeatAirPressureOffset = new BVAVParamEnum(SENSED_HEAT_AIR_PRESSURE_OFFSET);
  public static final BVAVParamEnum K_FactorCool = new BVAVParamEnum(K_FACTOR_COOL);
  public static final BVAVParamEnum K_FactorCoolOffset = new BVAVParamEnum(K_FACTOR_COOL_OFFSET);
  public static final BVAVParamEnum K_FactorHeat = new BVAVParamEnum(K_FACTOR_HEAT);
  public static final BVAVParamEnum SupportsFlowBalancing = new BVAVParamEnum(SUPPORTS_FLOW_BALANCING);
  public static final BVAVParamEnum SupportsReheatValveOverride = new BVAVParamEnum(SUPPORTS_REHEAT_VALVE_OVERRIDE);
  public static final BVAVParamEnum SupportsPeripheralHeatValveOverride = new BVAVParamEnum(SUPPORTS_PERIPHERAL_HEAT_VALVE_OVERRIDE);
  public static final BVAVParamEnum OverrideReheatPosition = new BVAVParamEnum(OVERRIDE_REHEAT_POSITION);
  public static final BVAVParamEnum OverridePeripheralPosition = new BVAVParamEnum(OVERRIDE_PERIPHERAL_POSITION);
  public static final BVAVParamEnum DuctArea = new BVAVParamEnum(DUCT_AREA);
  public static final BVAVParamEnum SetVAVParam = new BVAVParamEnum(SET_VAVPARAM);
  public static final BVAVParamEnum Set2PtData = new BVAVParamEnum(SET_2PT_DATA);
  public static final BVAVParamEnum DamperPositionOrd = new BVAVParamEnum(DAMPER_POSITION_ORD);
  public static final BVAVParamEnum SensedFlowOrd = new BVAVParamEnum(SENSED_FLOW_ORD);
  public static final BVAVParamEnum FlowPressureOrd = new BVAVParamEnum(FLOW_PRESSURE_ORD);
  public static final BVAVParamEnum SetpointMaxAirFlow = new BVAVParamEnum(SETPOINT_MAX_AIR_FLOW);
  public static final BVAVParamEnum SetpointMinAirFlow = new BVAVParamEnum(SETPOINT_MIN_AIR_FLOW);
  public static final BVAVParamEnum FlowUnit = new BVAVParamEnum(FLOW_UNIT);
  public static final BVAVParamEnum InletAreaUnit = new BVAVParamEnum(INLET_AREA_UNIT);
  public static final BVAVParamEnum SamplePoints = new BVAVParamEnum(SAMPLE_POINTS);
  public static final BVAVParamEnum FlowControlDeadband = new BVAVParamEnum(FLOW_CONTROL_DEADBAND);
  
/**
 * TYPE registers the class with the Baja type system through Sys.loadType, and getType returns
 * that one shared Type for every instance.
 */
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BVAVParamEnum.class);
  
  public static BVAVParamEnum make(int ordinal)
  {
    // Any instance reaches the same range; IsDualDuctVAV is used because it holds ordinal 0 and is
    // created first.
    return (BVAVParamEnum)IsDualDuctVAV.getRange().get(ordinal, false); 
  }

  public static BVAVParamEnum make(String tag)
  {
    // The tag form resolves through the same range as the ordinal form, so both return the
    // identical singleton for matching inputs.
    return (BVAVParamEnum)IsDualDuctVAV.getRange().get(tag); 
  }

  /**
   * Private constructor.
   */
  private BVAVParamEnum(int ordinal) 
  { 
    // The constructor is private, so the 42 instances above are the only ones; BFrozenEnum stores
    // the ordinal.
    super(ordinal); 
  }

}
