/*
 * Drives one VAV device toward its maximum, minimum or zero airflow setpoint as a background job.
 * The job then waits until the device reports its flow within setpoint for ten consecutive samples
 * taken about one second apart. run first checks that the device is ready and writes the balancing
 * method. It then writes the setpoint and flow-control mode chosen by setpointType, and polls
 * sensed flow and damper position into job properties and log lines until success, timeout or
 * cancellation. In zero-flow mode it also calculates and writes a pressure offset, and it returns
 * the device to Auto when it succeeds, times out or is cancelled.
 */
package com.honeywell.flowbalancer;

import com.honeywell.flowbalancer.device.objects.BBalancingMethod;
import com.honeywell.flowbalancer.device.objects.BVAVFlowControlEnum;
import com.honeywell.flowbalancer.device.objects.BVAVParam;
import com.honeywell.flowbalancer.device.objects.BVAVParamEnum;
import com.honeywell.flowbalancer.util.UnitConversion;

import java.text.DecimalFormat;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.job.JobLogItem;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Its properties are the job's observable state: target, starting and current flow, damper
 * position and the polling timeout.
 */
public class BAttainSetpointFlowJob extends BSimpleJob {

    /**
     * Target flow for the chosen mode, taken from the device's max or min setpoint, or 0 for zero
     * flow; run compares it directly with the raw sensed flow before polling starts.
     */
    public static final Property setPointFlow = newProperty(0, 0.0, null);

    public double getSetPointFlow() {
        return getDouble(setPointFlow);
    }

    public void setSetPointFlow(double v) {
        setDouble(setPointFlow, v, null);
    }

    /**
     * Sensed flow read once, after the setpoint and mode are written, in the device's native flow
     * unit.
     */
    public static final Property initialFlow = newProperty(0, 0.0, null);

    public double getInitialFlow() {
        return getDouble(initialFlow);
    }

    public void setInitialFlow(double v) {
        setDouble(initialFlow, v, null);
    }

    /**
     * Latest sensed flow after UnitConversion to the display unit, so its unit can differ from
     * that of setPointFlow and initialFlow.
     */
    public static final Property currentFlow = newProperty(0, 0.0, null);

    public double getCurrentFlow() {
        return getDouble(currentFlow);
    }

    public void setCurrentFlow(double v) {
        setDouble(currentFlow, v, null);
    }

    /**
     * Latest cooling damper position, read as a whole number and logged as a percentage.
     */
    public static final Property damperPosition = newProperty(0, 0, null);

    public int getDamperPosition() {
        return getInt(damperPosition);
    }

    public void setDamperPosition(int v) {
        setInt(damperPosition, v, null);
    }

    public static final Property estimatedTimeLeft = newProperty(0, BRelTime.makeMinutes(5), null);

    public BRelTime getEstimatedTimeLeft() {
        return (BRelTime) get(estimatedTimeLeft);
    }

    public void setEstimatedTimeLeft(BRelTime v) {
        set(estimatedTimeLeft, v, null);
    }

    /**
     * Polling limit in milliseconds; run adds a 15 s margin, so the default 90000 allows 105000 ms
     * before the job gives up.
     */
    public static final Property timeout
            = newProperty(0, 90000L, null);

    public long getTimeout() {
        return getLong(timeout);
    }

    public void setTimeout(long v) {
        setLong(timeout, v, null);
    }

    /**
     * Slot path of the device reference, set by the two-argument constructor.
     */
    public static final Property deviceOrd
            = newProperty(0, BOrd.DEFAULT, null);

    public BOrd getDeviceOrd() {
        return (BOrd) get(deviceOrd);
    }

    public void setDeviceOrd(BOrd v) {
        set(deviceOrd, v, null);
    }

    //Type
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BAttainSetpointFlowJob.class);
    
    /**
     * Plain fields, not properties: a job built with the no-argument constructor has no device and
     * needs setVav and setSetpointType before run dereferences them.
     */
    private BWsVavDevice vav;
    private int setpointType;
    /**
     * Replaced in run by the device's FlowUnit parameter before any conversion uses it.
     */
    private BUnit flowNativeUnit = BUnit.getUnit("liters per second");
    /**
     * Per-instance formatter for the pressure offset log line; run adjusts its digit limits before
     * formatting.
     */
    private DecimalFormat DECIMAL = new DecimalFormat("####.00");
    
    /**
     * Values for setpointType; each one selects the setpoint parameter, the flow-control mode and
     * the timeout message used by run.
     */
    public static final int SETPOINT_TYPE_MAX_FLOW = 0;
    public static final int SETPOINT_TYPE_MIN_FLOW = 1;
    public static final int SETPOINT_TYPE_ZERO_FLOW = 2;
    
    public BAttainSetpointFlowJob(){
        super();
    }

    /**
     * dev must already have its device reference, because its slot path is read here.
     */
    public BAttainSetpointFlowJob(BWsVavDevice dev, int setpointType){
        vav = dev;
        setDeviceOrd(dev.getDeviceRef().getSlotPathOrd());
        this.setpointType = setpointType;
    }

    /**
     * Synchronized so that concurrent submits of the same instance are serialized; the submission
     * itself is done by BSimpleJob.
     */
    public synchronized BOrd submit(Context cx) {
        return super.submit(cx);
    }

    public void run(Context cx) throws Exception {
        
        // A device that is not ready fails the job before any parameter is written; failed turns
        // this exception into a logged failure.
        BBoolean isReady = (BBoolean)vav.getVavParam(BVAVParamEnum.IsReadyForBalancing);
        if(!isReady.getBoolean()){
            throw new LocalizableRuntimeException("airFlowBalancer", "vav.balancer.error.not.ready");
        }
        
        BVAVParam param = new BVAVParam();
        
        // The balancing method is written first for every setpoint type; changeModeToAuto later
        // resets it to None.
        log().message("Setting the balancing method as - " + vav.getBalancingMethod().getTag());
        param.setParamName(BVAVParamEnum.BalancingMethod);
        param.setParamValue(vav.getBalancingMethod());
        vav.setVavParam(param);
        
        // Each case records the target in setPointFlow, writes the matching setpoint parameter,
        // then writes the flow-control mode.
        switch (setpointType) {
            
            case SETPOINT_TYPE_MAX_FLOW:
                setSetPointFlow(vav.getMaxAirFlowSetpoint());
                
                log().message("Setting the maximum set point to " + vav.getMaxAirFlowSetpoint());
                
                param = new BVAVParam();
                param.setParamName(BVAVParamEnum.MaxFlowCoolSetpoint);
                param.setParamValue(BDouble.make(vav.getMaxAirFlowSetpoint()));
                vav.setVavParam(param);

                param = new BVAVParam();
                log().message("Setting the device mode to Open Maximum");
                param.setParamName(BVAVParamEnum.FlowControl);
                param.setParamValue(BVAVFlowControlEnum.OpenMaximum);
                vav.setVavParam(param);
                
                break;
            
            case SETPOINT_TYPE_MIN_FLOW:
                setSetPointFlow(vav.getMinAirFlowSetpoint());

                param = new BVAVParam();

                log().message("Setting the minimum set point to " + vav.getMinAirFlowSetpoint());
                
                param.setParamName(BVAVParamEnum.MinFlowCoolSetpoint);
                param.setParamValue(BDouble.make(vav.getMinAirFlowSetpoint()));
                vav.setVavParam(param);

                param = new BVAVParam();

                log().message("Setting the device mode to Open Minimum");

                param.setParamName(BVAVParamEnum.FlowControl);
                param.setParamValue(BVAVFlowControlEnum.OpenMinimum);
                vav.setVavParam(param);

                break;
            
            case SETPOINT_TYPE_ZERO_FLOW:
                // Zero flow fully closes the damper and writes a pressure offset of 0 before
                // anything is measured.
                setSetPointFlow(0);
                param = new BVAVParam();

                log().message("Setting the device mode to FullClose");

                param.setParamName(BVAVParamEnum.FlowControl);
                param.setParamValue(BVAVFlowControlEnum.FullClose);
                vav.setVavParam(param);

                log().message("Resetting the pressure offset");

                param = new BVAVParam();
                param.setParamName(BVAVParamEnum.SensedCoolAirPressureOffset);
                param.setParamValue(BDouble.make(0));
                vav.setVavParam(param);
                
                break;
        }

        // The flowBalancingStarted topic fires only when the device defines it; changeModeToAuto
        // invokes a matching flowBalancingStopped action.
        if(vav.getDeviceRef().getTopic("flowBalancingStarted") != null)
            vav.getDeviceRef().fire(vav.getDeviceRef().getTopic("flowBalancingStarted"), BBoolean.TRUE, null);
        
        // Unit in which the device reports flow; every display conversion in the loop uses it.
        flowNativeUnit = (BUnit) vav.getVavParam(BVAVParamEnum.FlowUnit);
        
        setInitialFlow(((BDouble)vav.getVavParam(BVAVParamEnum.SensedAirFlow)).getDouble());
        // Exact equality only: a setpoint of 300 with sensed flow 300.0 ends at once, while 299.9
        // still enters the polling loop. Zero-flow mode never skips the loop, because the offset
        // is calculated there.
        if(setpointType != SETPOINT_TYPE_ZERO_FLOW &&  0 == (getSetPointFlow() - getInitialFlow())) {
            progress(100);
            log().message("The device has already attained this setpoint");
            return;
        }

        // count is the run of consecutive in-setpoint samples; with 10 samples one second apart,
        // success needs about ten seconds of stable flow.
        int damperPos = 0;
        int samplingInterval = 1; // in seconds
        int count = 0;
        int numberOfSamples = 10;

        // Elapsed time is measured from the job's start time, so the time spent writing parameters
        // above counts against this limit.
        long timeout = getTimeout() + 15 * 1000;

        do {
            double flow = ((BDouble)vav.getVavParam(BVAVParamEnum.SensedAirFlow)).getDouble();
            // Invalid flow fails max and min balancing, but zero-flow mode lets NaN or infinite
            // readings through to conversion and logging.
            if(setpointType != SETPOINT_TYPE_ZERO_FLOW && (Double.isNaN(flow) || Double.isInfinite(flow))){
                throw new LocalizableRuntimeException("airFlowBalancer", "vav.balancer.error.invalid.pressure");
            }
            damperPos = ((BDouble)vav.getVavParam(BVAVParamEnum.CoolDamperPosition)).getInt();
            setDamperPosition(damperPos);
            
            double flowDisplayValue = UnitConversion.getDisplayValue(flow, flowNativeUnit);
            BUnit displayUnit = UnitConversion.getDisplayUnit(flowNativeUnit);
            setCurrentFlow(flowDisplayValue);
            
            log().message("flow=" + propertyValueToString(currentFlow, BFacets.make("precision", 2)).toString() + " " + displayUnit.getSymbol() + " damperPos=" + getDamperPosition() + "%");

            // Any out-of-range sample resets count, so the samples must be consecutive; nine in
            // range followed by one out starts again from 0.
            if (vav.isFlowWithinSetpoint()) {
                count++;
                if (count >= numberOfSamples) {
                    
                    progress(100);
                    
                    if(setpointType == SETPOINT_TYPE_ZERO_FLOW){
                        
                        // Zero-flow success: the offset is requested once flow has settled, and an
                        // invalid value restores Auto before the job fails.
                        double pressureOffset = vav.calculatePressureOffset();

                        if (Double.isNaN(pressureOffset) || Double.isInfinite(pressureOffset)) {
                            changeModeToAuto();
                            throw new LocalizableRuntimeException("airFlowBalancer", "vav.balancer.error.invalid.pressure");
                        }

                        // Only a positive offset is written; zero or negative leaves in place the
                        // 0 written at the start.
                        if(pressureOffset > 0){

                            // With pattern ####.00 and at least one integer digit, 0.5 is logged
                            // as 0.50 rather than .50.
                            DECIMAL.setMaximumFractionDigits(2);
                            DECIMAL.setMinimumIntegerDigits(1);
                            log().message("Setting the pressure offset to " + DECIMAL.format(pressureOffset) + " Pa");

                            param = new BVAVParam();
                            param.setParamName(BVAVParamEnum.SensedCoolAirPressureOffset);
                            param.setParamValue(BDouble.make(pressureOffset));
                            vav.setVavParam(param);

                        } else {
                            log().message("No flow error detected");
                        }
                        changeModeToAuto();
                    } else {
                        log().message("Attained flow setpoint");
                    }
                    
                    return;
                }
            } else {
                count = 0;
            }

            // Progress is the share of the extended timeout used so far; 52500 ms elapsed of
            // 105000 gives 50.
            long timePassed = BAbsTime.now().getMillis() - getStartTime().getMillis();
            int percent = (int) (((double) timePassed / timeout) * 100);

            progress(percent);

            if ((BAbsTime.now().getMillis() - getStartTime().getMillis()) >= timeout) {

                // On timeout the device is marked not balanced and each mode raises its own
                // message; only zero flow switches back to Auto, while max and min leave their
                // forced mode in place.
                vav.setAsNotBalanced();

                switch (setpointType) {
                    case SETPOINT_TYPE_MAX_FLOW:
                        throw new LocalizableRuntimeException("airFlowBalancer", "vav.balancer.error.setpoint.timeout.max");
                        
                    case SETPOINT_TYPE_MIN_FLOW:
                        throw new LocalizableRuntimeException("airFlowBalancer", "vav.balancer.error.setpoint.timeout.min");
                        
                    case SETPOINT_TYPE_ZERO_FLOW:
                        changeModeToAuto();
                        throw new LocalizableRuntimeException("airFlowBalancer", "vav.balancer.error.setpoint.timeout.zero");
                }
            }

            // The pause between samples; an interrupt only shortens it, and the loop condition
            // then re-checks cancellation.
            try {
                Thread.sleep(samplingInterval * 1000);
            }
            catch (InterruptedException e) {
            }
        }
        while (!getJobState().equals(BJobState.canceling) && isAlive());

        // Reached only when the job is canceling or no longer alive; zero flow restores Auto, then
        // the run ends through the cancel path.
        if(setpointType == SETPOINT_TYPE_ZERO_FLOW)
            changeModeToAuto();
        throw new JobCancelException();
    }
    
    /**
     * Restores normal control: flow control Auto, balancing method None, then the device's
     * flowBalancingStopped action if it has one.
     */
    private void changeModeToAuto(){
        log().message("Setting the device mode to Auto");
        BVAVParam param = new BVAVParam();
        param.setParamName(BVAVParamEnum.FlowControl);
        param.setParamValue(BVAVFlowControlEnum.Auto);
        vav.setVavParam(param);

        param = new BVAVParam();
        param.setParamName(BVAVParamEnum.BalancingMethod);
        param.setParamValue(BBalancingMethod.None);
        vav.setVavParam(param);

        if(vav.getDeviceRef().getAction("flowBalancingStopped") != null)
            vav.getDeviceRef().invoke(vav.getDeviceRef().getAction("flowBalancingStopped"), null);
    }

    /**
     * A LocalizableRuntimeException, the type that run raises for its own errors, is logged with
     * its localized text and completes the job as failed; any other throwable gets BSimpleJob's
     * default handling.
     */
    public void failed(Throwable throwable) {
        if (throwable instanceof LocalizableRuntimeException) {
            LocalizableRuntimeException e = (LocalizableRuntimeException) throwable;
            log().add(new JobLogItem(4, "Failed to attain set point", e.getLocalizedMessage()));
            complete(BJobState.failed);
        } else {
            super.failed(throwable);
        }
    }
    
    /**
     * Unlike the two-argument constructor, this does not set deviceOrd.
     */
    public void setVav(BWsVavDevice vav) {
        this.vav = vav;
    }
    
    public void setSetpointType(int setpointType) {
        this.setpointType = setpointType;
    }
    
    public BWsVavDevice getVavDevice(){
        return vav;
    }
    
}
