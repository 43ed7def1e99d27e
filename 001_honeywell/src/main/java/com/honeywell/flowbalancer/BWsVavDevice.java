package com.honeywell.flowbalancer;

import com.honeywell.flowbalancer.device.objects.BBalancingMethod;
import com.honeywell.flowbalancer.device.objects.BVAVParamEnum;

import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BLong;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Workbench-side view of a VAV box. copyFrom mirrors the balancing parameters of a BWsDevice and
 * its backing device, and the device actions are forwarded to the backing device's ComFBTemplate
 * component.
 */
public class BWsVavDevice extends BWsDevice
{
    
    /**
     * These strings must match the action slot names on the ComFBTemplate component exactly, or
     * there is no action to invoke.
     */
    private static final String DEVICE_ACTION_IS_FLOW_WITHIN_SETPOINT = "isFlowWithinSetpoint";
    private static final String DEVICE_ACTION_GET_SUGGESTED_K_FACTOR = "getSuggestedKFactor";
    private static final String DEVICE_ACTION_CALCULATE_PRESSURE_OFFSET = "calculatePressureOffset";
    private static final String DEVICE_ACTION_VALIDATE_FACTORY_K_FACTOR = "validateFactoryKFactor";
    
    public long getActuatorTravelTime() { return getLong(actuatorTravelTime); }
    public void setActuatorTravelTime(long v) { setLong(actuatorTravelTime, v, null); }
    
    // If the device supports K-factor balancing operation
    public boolean getSupportsKFactorBalancing() { return getBoolean(supportsKFactorBalancing); }
    public void setSupportsKFactorBalancing(boolean v) { setBoolean(supportsKFactorBalancing, v, null); }
    
    // If the device supports reheat valve override operation
    public boolean getSupportsReheatValveOvrd() { return getBoolean(supportsReheatValveOvrd); }
    public void setSupportsReheatValveOvrd(boolean v) { setBoolean(supportsReheatValveOvrd, v, null); }
    
    // If the device supports peripheral heat valve override operation
    public boolean getSupportsPeriphHeatValveOvrd() { return getBoolean(supportsPeriphHeatValveOvrd); }
    public void setSupportsPeriphHeatValveOvrd(boolean v) { setBoolean(supportsPeriphHeatValveOvrd, v, null); }
    
    // If the device supports flow balancing operation
    public boolean getSupportsFlowBalancing() { return getBoolean(supportsFlowBalancing); }
    public void setSupportsFlowBalancing(boolean v) { setBoolean(supportsFlowBalancing, v, null); }
    
    // If the device supports zero balancing operation
    public boolean getSupportsZeroBalancing() { return getBoolean(supportsZeroBalancing); }
    public void setSupportsZeroBalancing(boolean v) { setBoolean(supportsZeroBalancing, v, null); }
    
    
    // Reheat valve override value
    public double getOvrReheatPos() { return getDouble(ovrReheatPos); }
    public void setOvrReheatPos(double v) { setDouble(ovrReheatPos, v, null); }
    
    // Peripheral heat valve override position
    public double getOvrPeriphHeatPos() { return getDouble(ovrPeriphHeatPos); }
    public void setOvrPeriphHeatPos(double v) { setDouble(ovrPeriphHeatPos, v, null); }

    public BUnit getOvrReheatPosUnit() { return (BUnit) get(ovrReheatPosUnit); }
    public void setOvrReheatPosUnit(BUnit unit) { set(ovrReheatPosUnit, unit, null); }
    
    public BUnit getOvrPeriphHeatPosUnit() { return (BUnit) get(ovrPeriphHeatPosUnit); }
    public void setOvrPeriphHeatPosUnit(BUnit unit) { set(ovrPeriphHeatPosUnit, unit, null); }
    
    public BBalancingMethod getBalancingMethod() { return (BBalancingMethod) get(balancingMethod); }
    public void setBalancingMethod(BBalancingMethod status) { set(balancingMethod, status, null); }
    
    // K-factor
    public double getKFactor() { return getDouble(kFactor); }
    public void setKFactor(double v) { setDouble(kFactor, v, null); }
    public BUnit getKFactorUnit() { return (BUnit) get(kFactorUnit); }
    public void setKFactorUnit(BUnit unit) { set(kFactorUnit, unit, null); }
    
    // Damper position
    public int getDamperPosition() { return getInt(damperPosition); }
    public void setDamperPosition(int v) { setInt(damperPosition, v, null); }
    public BUnit getDamperPositionUnit() { return (BUnit) get(damperPositionUnit); }
    public void setDamperPositionUnit(BUnit unit) { set(damperPositionUnit, unit, null); }
    public BOrd getDamperPositionBinding() { return (BOrd) get(damperPositionBinding); }
    public void setDamperPositionBinding(BOrd v) { set(damperPositionBinding, v, null); }
    
    // Sensed air flow
    public double getSensedAirFlow() { return getDouble(sensedAirFlow); }
    public void setSensedAirFlow(double v) { setDouble(sensedAirFlow, v, null); }
    public BUnit getSensedAirFlowUnit() { return (BUnit) get(sensedAirFlowUnit); }
    public void setSensedAirFlowUnit(BUnit unit) { set(sensedAirFlowUnit, unit, null); }
    public BOrd getSensedAirFlowBinding() { return (BOrd) get(sensedAirFlowBinding); }
    public void setSensedAirFlowBinding(BOrd v) { set(sensedAirFlowBinding, v, null); }
    
    /**
     * Slot: Pressure on the flow measurement element.
     */
    public BOrd getFlowPressureBinding() { return (BOrd) get(FlowPressureBinding); }
    public void setFlowPressureBinding(BOrd v) { set(FlowPressureBinding, v, null); }
    
    /**
     * Slot:Duct Area, Area of the supply duct
     * The supply/discharge duct area for the associated VAV box
     */
    public double getDuctArea() { return getDouble(ductArea); }
    public void setDuctArea(double v) { setDouble(ductArea, v, null); }
    
    public BUnit getDuctAreaUnit() { return (BUnit) get(ductAreaUnit); }
    public void setDuctAreaUnit(BUnit unit) { set(ductAreaUnit, unit, null); }
    
    /**
     * Slot:Actual flow the actual air flow level at the device.
     * Unit: Liter Per Second (L/s)
     * 
     */
    public double getActualFlow() { return getDouble(actualFlow); }
    public void setActualFlow(double v) { setDouble(actualFlow, v, null); }
    
    public BUnit getActualFlowUnit() { return (BUnit) get(actualFlowUnit); }
    public void setActualFlowUnit(BUnit unit) { set(actualFlowUnit, unit, null); }
    
    
    /**
     * Slot:Maximum air flow setpoint of the device.
     * Unit: Liter Per Second (L/s)
     * 
     */
    public double getMaxAirFlowSetpoint() { return getDouble(maxAirFlowSetpoint); }
    public void setMaxAirFlowSetpoint(double v) { setDouble(maxAirFlowSetpoint, v, null); }
    
    public BUnit getMaxAirFlowSetpointUnit() { return (BUnit) get(maxAirFlowSetpointUnit); }
    public void setMaxAirFlowSetpointUnit(BUnit unit) { set(maxAirFlowSetpointUnit, unit, null); }
    
    /**
     * Slot:Minimum air flow setpoint of the device.
     * Unit: Liter Per Second (L/s)
     * 
     */
    public double getMinAirFlowSetpoint() { return getDouble(minAirFlowSetpoint); }
    public void setMinAirFlowSetpoint(double v) { setDouble(minAirFlowSetpoint, v, null); }
    
    public BUnit getMinAirFlowSetpointUnit() { return (BUnit) get(minAirFlowSetpointUnit); }
    public void setMinAirFlowSetpointUnit(BUnit unit) { set(minAirFlowSetpointUnit, unit, null); }
    
    /**
     * Slot:Max Reheat setpoint of the device.
     * Unit: Liter Per Second (l/s)
     * 
     */
    public double getMaxReheatSetpoint() { return getDouble(maxReheatSetpoint); }
    public void setMaxReheatSetpoint(double v) { setDouble(maxReheatSetpoint, v, null); }
    
    public BUnit getMaxReheatSetpointUnit() { return (BUnit) get(maxReheatSetpointUnit); }
    public void setMaxReheatSetpointUnit(BUnit unit) { set(maxReheatSetpointUnit, unit, null); }

    ////////////////////////////////////////////////////////////////
    // Slots
    ////////////////////////////////////////////////////////////////
    public static final Property actuatorTravelTime = newProperty(0, BLong.make(90000L).getLong(), null);
    // If the device supports K-factor balancing operation.
    public static final Property supportsKFactorBalancing = newProperty(1, false, null);
    // If the device supports reheat valve override operation.
    public static final Property supportsReheatValveOvrd = newProperty(1, false, null);
    // If the device supports peripheral heat valve override operation.
    public static final Property supportsPeriphHeatValveOvrd = newProperty(1, false, null);
    // If the device supports flow balancing  operation.
    public static final Property supportsFlowBalancing = newProperty(1, false, null);
    // If the device supports zero balancing  operation.
    public static final Property supportsZeroBalancing = newProperty(1, true, null);
    /**
     * Reheat valve override value.
     */
    public static final Property ovrReheatPos = newProperty(1, 0.0, null);
    /**
     * Peripheral heat valve override position.
     */
    public static final Property ovrPeriphHeatPos = newProperty(1, 0.0, null);
    /**
     * Current VAV device reheat override value units.
     */
    public static final Property ovrReheatPosUnit = newProperty(0, BUnit.getUnit("percent"), null);
    /**
     * Current VAV device peripheral heat valve override value units.
     */
    public static final Property ovrPeriphHeatPosUnit = newProperty(0, BUnit.getUnit("percent"), null);
    
    /**
     * Defaults to MinMax until copyFrom reads the device's method. validateFactoryKFactor sends
     * this value to the device.
     */
    public static final Property balancingMethod = newProperty(
            0, BBalancingMethod.MinMax, null
    );
    
    /**
     * K-factor defaults to 0 and is reported in cubic feet per minute, while the flow slots
     * default to liters per second.
     */
    public static final Property kFactor = newProperty(
            0, 0.0, null
    );
    
    // Units for K-factor
    public static final Property kFactorUnit = newProperty(
            0, BUnit.getUnit("cubic feet per minute"), null
    );
    
    // Damper position
    public static final Property damperPosition = newProperty(1, 0, null);
    // Units for damper position
    public static final Property damperPositionUnit = newProperty(0, BUnit.getUnit("percent"), null);
    
    /**
     * The bindings stay at BOrd.DEFAULT until copyFrom copies the device's damper, sensed-flow and
     * flow-pressure ords.
     */
    public static final Property damperPositionBinding = newProperty(0, BOrd.DEFAULT, null);
    
    // Sensed Airflow
    public static final Property sensedAirFlow = newProperty(1, 0.0, null);
    // Unit for sensed air flow
    public static final Property sensedAirFlowUnit = newProperty(0, BUnit.getUnit("liters per second"), null);
    
    public static final Property sensedAirFlowBinding = newProperty(0, BOrd.DEFAULT, null);
    
    /**
     * Slot: Pressure on the flow measurement element.
     */
    public static final Property FlowPressureBinding =newProperty(0, BOrd.DEFAULT, null);
    
    /**
     * Slot:Duct Area, Area of the supply duct
     * The supply/discharge duct area for the associated VAV box
     */
    public static final Property ductArea = newProperty(1, 0.0,null); 
    
    /**
     * Slot:Units used  by ductArea
     * 
     */
    public static final Property ductAreaUnit= newProperty(0, BUnit.getUnit("square meter"), null);
    
    /**
     * Slot:Actual flow the actual air flow level at the device.
     * Unit: Liter Per Second (L/s)
     * 
     */
    public static final Property actualFlow= newProperty(0, 0.0, null);
    
    /**
     * Slot:Units used  by actual flow
     * 
     */
    public static final Property  actualFlowUnit= newProperty(0, BUnit.getUnit("liters per second"), null);
    
    /**
     * Slot:Maximum air flow setpoint of the device.
     * Unit: Liter Per Second (L/s)
     * 
     */
    public static final Property maxAirFlowSetpoint= newProperty(0, 0.0, null);
    
    /**
     * Slot:Units used  by Maximum air flow
     * 
     */
    public static final Property maxAirFlowSetpointUnit= newProperty(0, BUnit.getUnit("liters per second"), null);
    
    
    /**
     * Slot:Minimum air flow setpoint of the device.
     * Unit: Liter Per Second (L/s)
     * 
     */
    public static final Property minAirFlowSetpoint= newProperty(0, 0.0, null);
    
    /**
     * Slot:Units used by Minimum air flow
     * 
     */
    public static final Property minAirFlowSetpointUnit= newProperty(0, BUnit.getUnit("liters per second"), null);
    
    /**
     * Slot:Max Reheat setpoint of the device.
     * Unit: Liter Per Second (L/s)
     * 
     */
    public static final Property maxReheatSetpoint= newProperty(0, 0.0, null);
    
    /**
     * Slot:Units used by Max Reheatflow
     * 
     */
    public static final Property maxReheatSetpointUnit= newProperty(0, BUnit.getUnit("liters per second"), null);
    
    public Type getType() { return TYPE; }
    /**
     * getType returns this TYPE, so the framework treats instances as this subclass rather than as
     * BWsDevice.
     */
    public static final Type TYPE = Sys.loadType(BWsVavDevice.class);

    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////
    public void copyFrom(BWsDevice dev)
    {
        // Refreshes the slots from dev. The base copy runs first, and the device ref is then taken
        // from dev and used for the travel time.
        super.copyFrom(dev);
        // devRef is dereferenced right away, so dev must already carry a device reference.
        BDevice devRef = dev.getDeviceRef();
        setDeviceRef(devRef);
        // A travel time saved on the backing device takes priority. If the device has no such
        // slot, this view's current value (90000 by default) is added there with flags 5, so later
        // copies read it back. When the slot is present, it must hold a BLong for the cast to
        // succeed.
        BLong actuatorTravelTime = (BLong) devRef.get("actuatorTravelTime");
        
        if (null == actuatorTravelTime) {
            devRef.add("actuatorTravelTime", BLong.make(getActuatorTravelTime()), 5);
        }
        else {
            setActuatorTravelTime(actuatorTravelTime.getLong());
        }
        
        // Each getVavParam result is cast to the type named here. A null result or a value of
        // another type throws and stops the copy partway, with the earlier slots already updated.
        setBalancingMethod((BBalancingMethod) dev.getVavParam(BVAVParamEnum.BalancingMethod));
        // Damper position arrives as a double and is narrowed to int with getInt.
        setDamperPosition(((BDouble) dev.getVavParam(BVAVParamEnum.CoolDamperPosition)).getInt());
        // The K-factor and the min/max flow setpoints are taken from the cooling-side parameters.
        setKFactor(((BDouble) dev.getVavParam(BVAVParamEnum.K_FactorCool)).getDouble());
        setMaxAirFlowSetpoint(((BDouble) dev.getVavParam(BVAVParamEnum.MaxFlowCoolSetpoint)).getDouble());
        setMinAirFlowSetpoint(((BDouble) dev.getVavParam(BVAVParamEnum.MinFlowCoolSetpoint)).getDouble());
        setSensedAirFlow(((BDouble) dev.getVavParam(BVAVParamEnum.SensedAirFlow)).getDouble());

        // The support flags must be set before the override checks below, because those checks
        // read the flags back through the getters.
        setSupportsKFactorBalancing(((BBoolean) dev.getVavParam(BVAVParamEnum.SupportsKFactorBalancing)).getBoolean());
        setSupportsZeroBalancing(((BBoolean) dev.getVavParam(BVAVParamEnum.SupportsZeroBalancing)).getBoolean());
        setSupportsFlowBalancing(((BBoolean) dev.getVavParam(BVAVParamEnum.SupportsFlowBalancing)).getBoolean());
        setSupportsReheatValveOvrd(((BBoolean) dev.getVavParam(BVAVParamEnum.SupportsReheatValveOverride)).getBoolean());
        setSupportsPeriphHeatValveOvrd(((BBoolean) dev.getVavParam(BVAVParamEnum.SupportsPeripheralHeatValveOverride)).getBoolean());
        
        // Override positions are read only when the device supports them. Otherwise these slots
        // keep their previous values.
        if (getSupportsReheatValveOvrd()) {
            setOvrReheatPos(((BDouble) dev.getVavParam(BVAVParamEnum.OverrideReheatPosition)).getDouble());
        } 
        if (getSupportsPeriphHeatValveOvrd()) {
            setOvrPeriphHeatPos(((BDouble) dev.getVavParam(BVAVParamEnum.OverridePeripheralPosition)).getDouble());
        }
        setDuctArea(((BDouble) dev.getVavParam(BVAVParamEnum.DuctArea)).getDouble());
        
        setDamperPositionBinding((BOrd) dev.getVavParam(BVAVParamEnum.DamperPositionOrd));
        setSensedAirFlowBinding((BOrd) dev.getVavParam(BVAVParamEnum.SensedFlowOrd));
        setFlowPressureBinding((BOrd) dev.getVavParam(BVAVParamEnum.FlowPressureOrd));
        
    }
    
    public void setAsBalanced()
    {
    }
    
    public void setAsNotBalanced()
    {
    }

    /**
     * Asks the backing device's ComFBTemplate component to judge the flow against setpoint. The
     * device ref must contain that component, and the action must return a BBoolean.
     */
    public boolean isFlowWithinSetpoint()
    {
        BComponent actionsComp = (BComponent) getDeviceRef().get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_IS_FLOW_WITHIN_SETPOINT);
        return ((BBoolean) actionsComp.invoke(act, null)).getBoolean();
    }

    /**
     * measuredFlow is passed to the device action as a BDouble, and the suggested K-factor comes
     * back as a BDouble. This method does not store the result in kFactor.
     */
    public double getSuggestedKFactor(double measuredFlow)
    {
        BComponent actionsComp = (BComponent) getDeviceRef().get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_GET_SUGGESTED_K_FACTOR);
        return ((BDouble) actionsComp.invoke(act, BDouble.make(measuredFlow))).getDouble();
    }

    /**
     * The action takes no argument and must return a BDouble.
     */
    public double calculatePressureOffset()
    {
        BComponent actionsComp = (BComponent) getDeviceRef().get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_CALCULATE_PRESSURE_OFFSET);
        return ((BDouble) actionsComp.invoke(act, null)).getDouble();
    }

    /**
     * Sends the current balancingMethod slot as the argument. copyFrom or setBalancingMethod
     * should therefore run first, so the device checks the intended method.
     */
    public boolean validateFactoryKFactor()
    {
        BComponent actionsComp = (BComponent) getDeviceRef().get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_VALIDATE_FACTORY_K_FACTOR);
        return ((BBoolean) actionsComp.invoke(act, getBalancingMethod())).getBoolean();
    }
}
