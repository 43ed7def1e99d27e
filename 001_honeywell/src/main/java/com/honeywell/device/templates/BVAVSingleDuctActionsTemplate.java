package com.honeywell.device.templates;

import com.honeywell.flowbalancer.device.objects.BAirSupplyType;
import com.honeywell.flowbalancer.device.objects.BBalancingMethod;
import com.honeywell.flowbalancer.device.objects.BVAVFlowControlEnum;
import com.honeywell.flowbalancer.device.objects.BVAVParam;
import com.honeywell.flowbalancer.device.objects.BVAVParamEnum;
import com.honeywell.flowbalancer.util.UnitConversion;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public abstract class BVAVSingleDuctActionsTemplate extends BComponent
{
	public static final Action setVAVParam = newAction(0, new BVAVParam( ), null );

	/**
	 * Convenience method for invoking the action <code>setVAVParam</code> on
	 * this component.
	 */

	public void setVAVParam(BVAVParam arg)
	{
		invoke(setVAVParam, arg, null);
	}


	public static final Action isVAV = newAction(0, null );

	/**
	 * Convenience method for invoking the action <code>isVAV</code> on this
	 * component.
	 */

	public BBoolean isVAV()
	{
		return (BBoolean)invoke(isVAV, null, null);
	}


	public static final Action getVAVParam = newAction(0, BVAVParamEnum.IsDualDuctVAV, null );

	/**
	 * Convenience method for invoking the action <code>getVAVParam</code> on
	 * this component.
	 */

	public BValue getVAVParam(BVAVParamEnum name)
	{
		return (BValue)invoke(getVAVParam, name, null);
	}


	public static final Action isFlowWithinSetpoint = newAction(0, null );

	/**
	 * Convenience method for invoking the action
	 * <code>isFlowWithinSetpoint</code> on this component.
	 */

	public BBoolean isFlowWithinSetpoint()
	{
		return (BBoolean)invoke(isFlowWithinSetpoint, null, null);
	}


	public static final Action getSuggestedKFactor = newAction(0, BDouble.make(0.0d), null );

	/**
	 * Convenience method for invoking the action
	 * <code>getSuggestedKFactor</code> on this component.
	 */

	public BDouble getSuggestedKFactor(BDouble measuredFlow)
	{
		return (BDouble)invoke(getSuggestedKFactor, measuredFlow, null);
	}


	public static final Action calculatePressureOffset = newAction(0, null );

	/**
	 * Convenience method for invoking the action
	 * <code>calculatePressureOffset</code> on this component.
	 */

	public BDouble calculatePressureOffset()
	{
		return (BDouble)invoke(calculatePressureOffset, null, null);
	}


	public static final Action validateFactoryKFactor = newAction(0, BBalancingMethod.MinMax, null );

	/**
	 * Convenience method for invoking the action
	 * <code>validateFactoryKFactor</code> on this component.
	 */

	public BBoolean validateFactoryKFactor(BBalancingMethod method)
	{
		return (BBoolean)invoke(validateFactoryKFactor, method, null);
	}

	public static final Type TYPE = Sys.loadType(BVAVSingleDuctActionsTemplate.class);


	////////////////////////////////////////////////////////////////

	/**
	 * Handler for the isVAV action.
	 */
	public BBoolean doIsVAV()
	{
		// This template always reports itself as a VAV.
		return BBoolean.TRUE;
	}

	/**
	 * Handler for the getVAVParam action. Returns the value of the requested
	 * parameter, NaN if reading it failed.
	 */
	public BValue doGetVAVParam(BVAVParamEnum name)
	{
		BValue val = null;
		// initialize runs before the try on every call, so the flags and variable names follow the
		// device's current application. A failure there reaches the caller instead of becoming
		// NaN.
		initialize();
		try
		{
			switch (name.getOrdinal())
			{
			case 0:
				val = BBoolean.FALSE;
				break;
			case 1:
				val = BBoolean.TRUE;
				break;
			case 2:
				val = BBoolean.TRUE;
				break;
			case 3:
				// Ordinal 3 is true only on the new application.
				val = BBoolean.make(!useOldApplication);
				break;
			case 4:
				val = balancingMethod;
				break;
			case 5:
				val = getFlowOverrideState();
				break;
			case 6:
				val = balancingOn;
				break;
			case 7:
				val = BDouble.make(readFloatValueFromNetworkVariable(minFlowSetpoint).getFloat());
				break;
			case 8:
				val = BDouble.make(readFloatValueFromNetworkVariable(maxFlowSetpoint).getFloat());
				break;
			case 9:
			{
				// Max reheat setpoint only exists on the new application
				if (useOldApplication)
				{
					// The old application always gets NaN here; the new one gets NaN only when the
					// read returns null.
					val = BDouble.NaN;
					break;
				}
				BFloat floatMaxRhSp = readFloatValueFromNetworkVariable(maxReheatSetpoint);
				if (null == floatMaxRhSp)
				{
					val = BDouble.NaN;
					break;
				}
				val = BDouble.make(floatMaxRhSp.getFloat());
				break;
			}
			case 10:
				val = BDouble.make(0.0);
				break;
			case 11:
				val = BDouble.make(0.0);
				break;
			case 12:
				val = BDouble.make(readFloatValueFromNetworkVariable(boxFlow).getFloat());
				break;
			case 13:
				val = BDouble.make(0.0);
				break;
			case 14:
				val = BDouble.make(readFloatValueFromNetworkVariable(balMinMeasFlowAct).getFloat());
				break;
			case 15:
				val = BDouble.make(readFloatValueFromNetworkVariable(balMaxMeasFlowAct).getFloat());
				break;
			case 16:
				val = BDouble.make(readFloatValueFromNetworkVariable(damperPos).getFloat());
				break;
			case 17:
				val = BDouble.make(0.0);
				break;
			case 18:
				val = BDouble.make(readFloatValueFromNetworkVariable(velSenPress).getFloat());
				break;
			case 19:
				val = BDouble.make(0.0);
				break;
			case 20:
			{
				BFloat floatBalBoxZeroOffset = readFloatValueFromNetworkVariable(balBoxZeroOffset);
				if (floatBalBoxZeroOffset != null)
				{
					val = BDouble.make(floatBalBoxZeroOffset.getFloat());
				}
				break;
			}
			case 21:
				val = BDouble.make(0.0);
				break;
			case 22:
			{
				// Effective K factor: on the new application the offset is added
				double value = readFloatValueFromNetworkVariable(kFactor).getFloat();
				if (!useOldApplication)
				{
					value += (double) readFloatValueFromNetworkVariable(balKFactorOffset).getFloat();
				}
				val = BDouble.make(value);
				break;
			}
			case 23:
				if (!useOldApplication)
				{
					val = BDouble.make(readFloatValueFromNetworkVariable(balKFactorOffset).getFloat());
					break;
				}
				val = BDouble.make(0.0);
				break;
			case 24:
				val = BDouble.make(0.0);
				break;
			case 25:
				val = BBoolean.make(isVavAirBalanceSupported);
				break;
			case 26:
				val = BBoolean.make(isVavReheatValveOverrideSupported);
				break;
			case 27:
				val = BBoolean.make(isVavPeripheralHeatValveOverrideSupported);
				break;
			case 28:
			{
				BFloat floatOvrReheatPos = readFloatValueFromNetworkVariable(ovrReheatPos);
				if (floatOvrReheatPos != null)
				{
					val = BDouble.make(floatOvrReheatPos.getFloat());
				}
				break;
			}
			case 29:
			{
				BFloat floatOvrPeriphPos = readFloatValueFromNetworkVariable(ovrPeriphPos);
				if (floatOvrPeriphPos != null)
				{
					val = BDouble.make(floatOvrPeriphPos.getFloat());
				}
				break;
			}
			case 30:
			{
				BFloat floatDuctArea = readFloatValueFromNetworkVariable(ductArea);
				if (floatDuctArea != null)
				{
					val = BDouble.make(floatDuctArea.getFloat());
				}
				break;
			}
			case 33:
				val = getPointOrd(33);
				break;
			case 34:
				val = getPointOrd(34);
				break;
			case 35:
				val = getPointOrd(35);
				break;
			case 38:
				val = getFlowNativeUnit();
				break;
			case 39:
				val = getAreaNativeUnit();
				break;
			case 41:
			{
				BFloat floatFlowCtrlDeadBand = readFloatValueFromNetworkVariable(flowControlDeadband);
				if (floatFlowCtrlDeadBand != null)
				{
					val = BDouble.make(floatFlowCtrlDeadBand.getFloat());
				}
				break;
			}
			default:
				break;
			}
		}
		catch (Exception e)
		{
			// Any failure, including a null read on a case that calls getFloat directly or a cast
			// error, becomes NaN. Cases that check for null return null instead, as do unlisted
			// ordinals.
			val = BDouble.make(Double.NaN);
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * Handler for the setVAVParam action. Writes the given parameter value.
	 */
	public void doSetVAVParam(BVAVParam param)
	{
		initialize();
		try
		{
			switch (param.getParamName().getOrdinal())
			{
			case 4:
				balancingMethod = (BBalancingMethod) param.getParamValue();
				break;
			case 5:
			{
				BVAVFlowControlEnum flowControlEnum = (BVAVFlowControlEnum) param.getParamValue();
				writeFlowOverrideState(flowControlEnum);
				break;
			}
			case 6:
				balancingOn = (BAirSupplyType) param.getParamValue();
				break;
			case 7:
				writeFloatValueToNetworkVariable(minFlowSetpoint, (BDouble) param.getParamValue());
				break;
			case 8:
				writeFloatValueToNetworkVariable(maxFlowSetpoint, (BDouble) param.getParamValue());
				break;
			case 14:
				writeFloatValueToNetworkVariable(balMinMeasFlowAct, (BDouble) param.getParamValue());
				break;
			case 15:
				writeFloatValueToNetworkVariable(balMaxMeasFlowAct, (BDouble) param.getParamValue());
				break;
			case 20:
				if (!useOldApplication)
				{
					writeFloatValueToNetworkVariable(balBoxZeroOffset, (BDouble) param.getParamValue());
				}
				break;
			case 22:
			{
				if (useOldApplication)
				{
					writeFloatValueToNetworkVariable(kFactor, (BDouble) param.getParamValue());
					break;
				}
				// New application keeps the factory K factor and stores the difference as offset
				BFloat kFactorValue = readFloatValueFromNetworkVariable(kFactor);
				// The new application leaves the factory K factor untouched and writes only the
				// offset, the requested value minus factory. A request of 850 against a factory
				// value of 800 stores 50, and the read side for ordinal 22 adds it back to give
				// 850.
				BDouble val = (BDouble) param.getParamValue();
				writeFloatValueToNetworkVariable(balKFactorOffset,
						BDouble.make(val.getDouble() - kFactorValue.getDouble()));
				break;
			}
			case 23:
				if (!useOldApplication)
				{
					double val = ((BDouble) param.getParamValue()).getDouble();
					BUnit displayUnit = UnitConversion.getDisplayUnit(getFlowNativeUnit());
					// The offset arrives in the display flow unit and is written in the native
					// flow unit.
					val = displayUnit.convertTo(getFlowNativeUnit(), val);
					writeFloatValueToNetworkVariable(balKFactorOffset, BDouble.make(val));
				}
				break;
			case 28:
				writeFloatValueToNetworkVariable(ovrReheatPos, (BDouble) param.getParamValue());
				break;
			case 29:
				writeFloatValueToNetworkVariable(ovrPeriphPos, (BDouble) param.getParamValue());
				break;
			case 30:
				writeFloatValueToNetworkVariable(ductArea, (BDouble) param.getParamValue());
				break;
			case 31:
			{
				BBoolean b = (BBoolean) param.getParamValue();
				if (b.getBoolean())
				{
					resetFlowParameters(true);
				}
				break;
			}
			case 32:
			{
				BBoolean b = (BBoolean) param.getParamValue();
				if (b.getBoolean())
				{
					resetFlowParameters(false);
				}
				break;
			}
			case 36:
				if (!useOldApplication)
				{
					// Flow samples are held in the display unit, so the average is converted back
					// to native before writing. Ordinal 36 fills the max setpoint and 37 the min
					// setpoint; the old application ignores both.
					double averageFlow = getAverageSensedFlow();
					BUnit displayUnit = UnitConversion.getDisplayUnit(getFlowNativeUnit());
					averageFlow = displayUnit.convertTo(getFlowNativeUnit(), averageFlow);
					writeFloatValueToNetworkVariable(balMaxMeasFlowSpt, BDouble.make(averageFlow));
				}
				break;
			case 37:
				if (!useOldApplication)
				{
					double averageFlow = getAverageSensedFlow();
					BUnit displayUnit = UnitConversion.getDisplayUnit(getFlowNativeUnit());
					averageFlow = displayUnit.convertTo(getFlowNativeUnit(), averageFlow);
					writeFloatValueToNetworkVariable(balMinMeasFlowSpt, BDouble.make(averageFlow));
				}
				break;
			case 40:
			{
				boolean value = ((BBoolean) param.getParamValue()).getBoolean();
				if (value)
				{
					// Starting always replaces any running timer; false stops sampling and clears
					// the buffers.
					startSampling();
					break;
				}
				stopSampling();
				break;
			}
			default:
				break;
			}
		}
		catch (Exception e)
		{
			// Failures are printed and passed on to the caller.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reset the balancing flow values to the current min/max flow setpoints.
	 * 
	 * @param resetAllData
	 *            also clear the box zero offset and K factor offset (new
	 *            application only).
	 */
	private void resetFlowParameters(boolean resetAllData)
	{
		try
		{
			// The old application copies the current setpoints only into the actual values. The
			// new one also fills the setpoint counterparts and, when resetAllData is set, zeroes
			// both offsets first.
			if (useOldApplication)
			{
				BFloat maxFlowSp = readFloatValueFromNetworkVariable(maxFlowSetpoint);
				writeFloatValueToNetworkVariable(balMaxMeasFlowAct, BDouble.make(maxFlowSp.getDouble()));
				BFloat minFlowSp = readFloatValueFromNetworkVariable(minFlowSetpoint);
				writeFloatValueToNetworkVariable(balMinMeasFlowAct, BDouble.make(minFlowSp.getDouble()));
			}
			else
			{
				if (resetAllData)
				{
					writeFloatValueToNetworkVariable(balBoxZeroOffset, BDouble.make(0.0));
					writeFloatValueToNetworkVariable(balKFactorOffset, BDouble.make(0.0));
				}
				BFloat maxFlowSp = readFloatValueFromNetworkVariable(maxFlowSetpoint);
				writeFloatValueToNetworkVariable(balMaxMeasFlowAct, BDouble.make(maxFlowSp.getDouble()));
				writeFloatValueToNetworkVariable(balMaxMeasFlowSpt, BDouble.make(maxFlowSp.getDouble()));
				BFloat minFlowSp = readFloatValueFromNetworkVariable(minFlowSetpoint);
				writeFloatValueToNetworkVariable(balMinMeasFlowAct, BDouble.make(minFlowSp.getDouble()));
				writeFloatValueToNetworkVariable(balMinMeasFlowSpt, BDouble.make(minFlowSp.getDouble()));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Handler for the isFlowWithinSetpoint action. Checks the current flow
	 * against the setpoint belonging to the active flow override state.
	 */
	public BBoolean doIsFlowWithinSetpoint()
	{
		// Each getVAVParam call goes through the action, so initialize runs once per read here.
		BVAVFlowControlEnum state = (BVAVFlowControlEnum) getVAVParam(BVAVParamEnum.FlowControl);
		switch (state.getOrdinal())
		{
		// In state ordinal 2 the check passes only when the damper position is at or below 0.
		// States 3 and 4 test the min and max setpoints, and any other state fails.
		case 2:
		{
			double damperPosition = ((BDouble) getVAVParam(BVAVParamEnum.CoolDamperPosition)).getDouble();
			return BBoolean.make(damperPosition <= 0.0);
		}
		case 3:
		{
			double setpoint = ((BDouble) getVAVParam(BVAVParamEnum.MinFlowCoolSetpoint)).getDouble();
			double flow = ((BDouble) getVAVParam(BVAVParamEnum.SensedAirFlow)).getDouble();
			return BBoolean.make(check2PointStableFlow(setpoint, flow));
		}
		case 4:
		{
			double setpoint = ((BDouble) getVAVParam(BVAVParamEnum.MaxFlowCoolSetpoint)).getDouble();
			double flow = ((BDouble) getVAVParam(BVAVParamEnum.SensedAirFlow)).getDouble();
			return BBoolean.make(check2PointStableFlow(setpoint, flow));
		}
		default:
			return BBoolean.FALSE;
		}
	}

	/**
	 * The flow counts as stable when it is within 5% of the setpoint or within
	 * the deadband (face velocity times duct area).
	 */
	private boolean check2PointStableFlow(double setpoint, double flow)
	{
		double ductArea = ((BDouble) getVAVParam(BVAVParamEnum.DuctArea)).getDouble();
		// Flow, setpoint and area are brought to cubic feet per minute and square feet, so the
		// tolerance and deadband compare alike whatever the device's native units.
		flow = getFlowNativeUnit().convertTo(BUnit.getUnit("cubic feet per minute"), flow);
		setpoint = getFlowNativeUnit().convertTo(BUnit.getUnit("cubic feet per minute"), setpoint);
		BUnit areaDesiredUnit = BUnit.getUnit("square foot");
		ductArea = getAreaNativeUnit().convertTo(areaDesiredUnit, ductArea);
		double tolerance = 0.05 * setpoint;
		double faceVelocity = getFaceVelocity();
		double deadBand = faceVelocity * ductArea;
		LOG.log(Level.FINE, "Math.abs(setpoint - flow): " + Math.abs(setpoint - flow));
		LOG.log(Level.FINE, "faceVelocity: " + faceVelocity);
		LOG.log(Level.FINE, "tolerance: " + tolerance);
		LOG.log(Level.FINE, "deadBand: " + deadBand);
		// The flow passes when either bound holds. Example: setpoint 400 cfm gives a tolerance of
		// 20; a face velocity of 50 times 0.5 ft² gives a deadband of 25. A flow of 378 misses the
		// 5% bound by 2 but passes on the deadband.
		boolean condition1 = Math.abs(setpoint - flow) <= tolerance;
		boolean condition2 = Math.abs(setpoint - flow) <= deadBand;
		return condition1 || condition2;
	}

	/**
	 * Handler for the getSuggestedKFactor action. Computes the K factor from
	 * the measured flow and the average sampled pressure.
	 */

	public BDouble doGetSuggestedKFactor(BDouble measuredFlow)
	{

		// The average is 0.0 when no samples exist, which leads to the division by zero described
		// below.
		double averagePressure = getAveragePressure();

		if (useOldApplication)
		{
			// Get current pressure sensor offset
			double pressureOffset = ((BDouble) getVAVParam(BVAVParamEnum.SensedCoolAirPressureOffset))
					.getDouble();
			// Pascal to the display unit the average is in
			pressureOffset = BUnit.getUnit("pascal").convertTo(
					UnitConversion.getDisplayUnit(getPressureNativeUnit()), pressureOffset);
			// The old application subtracts the sensor offset, converted from pascal to the
			// display unit, so 24.9 Pa removes 24.9 Pa, about 0.1 inches of water.
			averagePressure = averagePressure - pressureOffset;
		}

		// Need to apply unit conversion here, measuredFlow comes as units in
		// current UI setting
		BUnit displayUnit = UnitConversion.getDisplayUnit(getFlowNativeUnit());
		BUnit desiredUnit = getFlowNativeUnit();

		// The measured flow is entered in the display unit, so it is converted to the native flow
		// unit before dividing.
		double measuredFlowValue = displayUnit.convertTo(desiredUnit,
				measuredFlow.getDouble());

		// Pressure samples are held in the display unit; the pressure joins the flow in native units.
		averagePressure = UnitConversion.getDisplayUnit(getPressureNativeUnit())
				.convertTo(getPressureNativeUnit(), averagePressure);

		// The K factor is flow divided by the square root of pressure, for example 500 /
		// sqrt(0.25) = 1000. An average pressure of 0 yields infinity, and a negative one yields
		// NaN.
		double kFactor = measuredFlowValue / Math.sqrt(averagePressure);

		LOG.log(Level.FINE, "Measured Flow: " + measuredFlowValue); //$NON-NLS-1$
		LOG.log(Level.FINE, "Average pressure: " + averagePressure); //$NON-NLS-1$
		LOG.log(Level.FINE, "Sqrt(averagePressure): " + Math.sqrt(averagePressure)); //$NON-NLS-1$
		LOG.log(Level.FINE, "K factor: " + kFactor); //$NON-NLS-1$

		return BDouble.make(kFactor);
	}

	/**
	 * Start timer used to collect flow and pressure data.
	 */
	public void startSampling()
	{

		// Only one sampling timer may run; a second start cancels the first so two tasks never
		// write the same buffers.
		if (pointSampleTimer != null)
		{
			pointSampleTimer.cancel();
			pointSampleTimer = null;
		}
		pointSampleTimer = new Timer();
		// Run the timer task every second after a 0 MS delay
		PointSampleTimerTask task = new PointSampleTimerTask();
		synchronized (sampleLock)
		{
			pointSampleTask = task;
		}
		// The first sample is taken at once, then one every 1000 ms, so five ticks fill the
		// buffers.
		pointSampleTimer.scheduleAtFixedRate(task, 0, 1 * 1000);
	}

	/**
	 * Stop sampling data for pressure and flow readings. Provides data
	 * clean-up.
	 */
	public void stopSampling()
	{

		if (pointSampleTimer != null)
		{
			pointSampleTimer.cancel();
			pointSampleTimer = null;
		}

		 BDevice device = getDevice();
         BComponent balancingPoints =
(BComponent)device.get("balancingPoints"); 
         // The "balancingPoints" child is cleared and removed only if the device has one.
         if (balancingPoints != null)
         { 
                        balancingPoints.removeAll();
                        device.remove("balancingPoints"); 
         }

		// After clearing, the averages return 0.0 until new samples arrive.
		synchronized (sampleLock)
		{
			pointSampleTask = null;
			for (int i = 0; i < flowSamples.length; i++)
			{
				flowSamples[i] = null;
				pressureSamples[i] = null;
			}
			flowSampleCount = 0;
			pressureSampleCount = 0;
		}
	}

	/**
	 * Handler for the calculatePressureOffset action. Returns the average
	 * sampled pressure converted to the native pressure unit.
	 */
	public BDouble doCalculatePressureOffset()
	{

		double averagePressure = getAveragePressure();

		BUnit currentUnit = UnitConversion
				.getDisplayUnit(getPressureNativeUnit());
		LOG.log(Level.FINE, "CalculatePressureOffset: Native Unit " + currentUnit); //$NON-NLS-1$
		BUnit desiredUnit = getPressureNativeUnit();
		LOG.log(Level.FINE, "CalculatePressureOffset: Target Unit " + desiredUnit); //$NON-NLS-1$
		// Pressure samples are held in the display unit, so the average is converted to the native
		// pressure unit before returning.
		averagePressure = currentUnit.convertTo(desiredUnit, averagePressure);
		LOG.log(Level.FINE, "Average pressure: " + averagePressure); //$NON-NLS-1$

		return BDouble.make(averagePressure);
	}

	/**
	 * Handler for the validateFactoryKFactor action. Checks that the factory
	 * K factor is usable for the given balancing method.
	 */
	public BBoolean doValidateFactoryKFactor(BBalancingMethod method)
	{
		double factoryKFactor = ((BDouble) getVAVParam(BVAVParamEnum.K_FactorCool))
				.getDouble();

		if (method.equals(BBalancingMethod.KFactor))
		{
			// K factor minimum is 10
			if (!useOldApplication)
			{
				double offset = ((BDouble) getVAVParam(BVAVParamEnum.K_FactorCoolOffset))
						.getDouble();
				// The value read is taken as factory plus offset, so subtracting the offset leaves
				// the factory value, which must reach 10.
				factoryKFactor = factoryKFactor - offset;
			}
			return BBoolean.make(factoryKFactor >= 10);
		}
		else if (method.equals(BBalancingMethod.MinMax))
		{
			if (useOldApplication)
			{
				double effectiveKFactor = factoryKFactor;
				if (effectiveKFactor >= 10)
				{
					return BBoolean.TRUE;
				}
				else
				{
					return BBoolean.FALSE;
				}
			}
			else
			{

				double offset = ((BDouble) getVAVParam(BVAVParamEnum.K_FactorCoolOffset))
						.getDouble();
				double effectiveKFactor = factoryKFactor;
				factoryKFactor = factoryKFactor - offset;
				// Example: a read value of -3 with an offset of -15 gives a factory value of 12.
				// Because the read value is not positive, the next branch clears the offset and
				// still passes.
				if (effectiveKFactor > 0 && factoryKFactor >= 10)
				{
					return BBoolean.TRUE;
				}
				else if (effectiveKFactor <= 0 && factoryKFactor >= 10)
				{
					// Effective K factor is not positive but the factory value
					// is valid: clear the K factor offset and allow balancing
					BVAVParam param = new BVAVParam();
					// The write goes through the setVAVParam action, so initialize runs again and
					// ordinal 23 writes 0 as the offset.
					param.setParamName(BVAVParamEnum.K_FactorCoolOffset);
					param.setParamValue(BDouble.make(0));
					setVAVParam(param);
					return BBoolean.TRUE;
				}
				else
				{
					return BBoolean.FALSE;
				}
			}
		}
		// Balancing methods other than KFactor and MinMax always pass.
		return BBoolean.TRUE;
	}


	////////////////////////////////////////////////////////////////

	/**
	 * Load new network variables for flow account boxes. This method must be
	 * implemented in platform.
	 * 
	 */
	public abstract void loadNewNetworkkVariables();

	/**
	 * Load old network variables for flow account boxes.
	 * 
	 */
	public abstract void loadOldNetworkVariables();

	/**
	 * Initialize various global variables.
	 * 
	 * 
	 */
	private void initialize()
	{
		prodTemplate = (BComponent) getDevice().get("ProdFBTemplate");
		Action act = prodTemplate.getAction("getUseOldApplication");
		// The flags come from actions on the device's "ProdFBTemplate" child, and each result is
		// cast to BBoolean.
		useOldApplication = ((BBoolean) prodTemplate.invoke(act, null))
				.getBoolean();
		act = prodTemplate.getAction("isVavAirBalanceSupported");
		isVavAirBalanceSupported = ((BBoolean) prodTemplate.invoke(act, null))
				.getBoolean();
		act = prodTemplate.getAction("isVavReheatValveOverrideSupported");
		isVavReheatValveOverrideSupported = ((BBoolean) prodTemplate.invoke(
				act, null)).getBoolean();
		act = prodTemplate
				.getAction("isVavPeripheralHeatValveOverrideSupported");
		isVavPeripheralHeatValveOverrideSupported = ((BBoolean) prodTemplate
				.invoke(act, null)).getBoolean();

		// The field name strings are loaded only after useOldApplication is known, since they
		// differ between applications.
		if (useOldApplication)
		{
			loadOldNetworkVariables();
		}
		else
		{
			loadNewNetworkkVariables();
		}
	}

	/**
	 * Get the network variable name from the point name
	 * 
	 * @param pointName
	 * @return String. Network Variable name.
	 */
	protected String getNVName(String pointName)
	{
		// The name is the text before the first dot, so "abc.def" gives "abc". A name without a
		// dot throws StringIndexOutOfBoundsException.
		return pointName.substring(0, pointName.indexOf("."));
	}

	/**
	 * Get the field name from the point name
	 * 
	 * @param pointName
	 * @return String.Field name.
	 */
	protected String getFieldName(String pointName)
	{
		// The field is the text after the first dot, so "abc.def" gives "def". Without a dot,
		// indexOf returns -1 and the whole name comes back.
		return pointName.substring(pointName.indexOf(".") + 1);
	}

	/**
	 * Return the BOrd for the requested flow account object's point. This
	 * method must implemented in platform.
	 * 
	 * @param int pointType
	 */
	protected abstract BOrd getPointOrd(int pointType);

	/**
	 * Get the average sampled flow.
	 * 
	 * @return double average.
	 */
	protected double getAverageSensedFlow()
	{
		LOG.log(Level.FINE, "Calculating average flow"); //$NON-NLS-1$
		return getAverage(flowSamples);
	}

	/**
	 * Get the average sampled pressure.
	 * 
	 * @return double average.
	 */
	protected double getAveragePressure()
	{
		LOG.log(Level.FINE, "Calculating average pressure"); //$NON-NLS-1$
		return getAverage(pressureSamples);
	}

	/**
	 * Calculate the average from provided samples.
	 * 
	 * @param PointSample[] samples
	 * @return double average.
	 */
	private double getAverage(PointSample[] samples)
	{
		double average = 0.0;
		double total = 0;
		int count = 0;

		for (int i = 0; i < samples.length; i++)
		{
			PointSample sample = ((PointSample) samples[i]);
			if (sample != null)
			{
				long timestamp = sample.getTimestamp();
				LOG.log(Level.FINE, "Time stamp: " + timestamp);
				LOG.log(Level.FINE, "(timestamp != 0): " + (timestamp != 0));
				// Empty slots and samples with timestamp 0 are skipped; with none left the average
				// stays 0.0 rather than dividing by zero.
				if (timestamp != 0)
				{
					double value = sample.getValue();
					LOG.log(Level.FINE, "value: " + value);
					total += sample.getValue();
					count++;
				}
			}
		}

		if (count > 0)
		{
			average = total / count;
		}

		LOG.log(Level.FINE, "Average (calculated): " + average);
		return average;
	}

	/**
	 * Read a float value from the given network variable field.
	 * 
	 * @param fieldName
	 * @return BFloat value.
	 */
	protected abstract BFloat readFloatValueFromNetworkVariable(
			String fieldName);

	/**
	 * Write a float value to the given network variable field.
	 * 
	 * @param fieldName
	 * @param value
	 */
	protected abstract void writeFloatValueToNetworkVariable(String fieldName,
			BDouble value);

	/**
	 * This method should return the current flow override state. This method
	 * must implement on platform level.
	 * 
	 */
	protected abstract BVAVFlowControlEnum getFlowOverrideState();

	/**
	 * This method set the given flow override state. This method must implement
	 * on platform level.
	 * 
	 */
	protected abstract void writeFlowOverrideState(BVAVFlowControlEnum state);
	/**
	 * Runs on the timer's own thread once per tick. Each read goes through the getVAVParam action,
	 * so it also runs initialize.
	 */
	private class PointSampleTimerTask extends TimerTask
	{

		/**
		 * Collects one flow and one pressure sample.
		 */
		@Override
		public void run()
		{

			// Collect flow samples
			double flowNativeValue = ((BDouble) getVAVParam(BVAVParamEnum.SensedAirFlow))
					.getDouble();
			BAbsTime timestamp = BAbsTime.now();
			BUnit flowDisplayUnit = UnitConversion
					.getDisplayUnit(getFlowNativeUnit());
			double flowDisplayValue = getFlowNativeUnit().convertTo(
					flowDisplayUnit, flowNativeValue);
			LOG.log(Level.FINE, "Collecting flow sample at: " + timestamp.toTimeString(BFacets.make("showSeconds", true)) + ": " + flowDisplayValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			
			// The sample arrays act as a ring of five slots: the index wraps with "% 5", so the
			// sixth sample overwrites slot 0 and the average always covers at most the latest five
			// ticks. Flow is stored in the display unit, not the native one.
			synchronized (sampleLock)
			{
				if (pointSampleTask != this)
				{
					return;
				}
				flowSamples[flowSampleCount] = new PointSample(flowDisplayValue, timestamp.getMillis());
				flowSampleCount = (flowSampleCount + 1) % 5;
			}

			// Collect pressure samples
			double pressureNativeValue = ((BDouble) getVAVParam(BVAVParamEnum.SensedCoolAirPressure))
					.getDouble();
			timestamp = BAbsTime.now();
			BUnit pressureDesiredUnit = UnitConversion
					.getDisplayUnit(getPressureNativeUnit());
			double pressureDesiredValue = getPressureNativeUnit().convertTo(
					pressureDesiredUnit, pressureNativeValue);
			double damperPos = ((BDouble) getVAVParam(BVAVParamEnum.CoolDamperPosition))
					.getDouble();
			LOG.log(Level.FINE, "Damper position: " + damperPos);
			LOG.log(Level.FINE, "Collecting pressure sample at: " + timestamp.toTimeString(BFacets.make("showSeconds", true)) + ": " + pressureDesiredValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			synchronized (sampleLock)
			{
				if (pointSampleTask != this)
				{
					return;
				}
				pressureSamples[pressureSampleCount] = new PointSample(
						pressureDesiredValue, timestamp.getMillis());
				// The pressure ring wraps independently of the flow ring; both advance once per tick,
				// so they stay in step.
				pressureSampleCount = (pressureSampleCount + 1) % 5;
			}

		}
	}

	/**
	 * A simple class to hold the value and timestamp from a point.
	 */
	private class PointSample
	{
		private double value;
		private long timestamp;

		/**
		 * Returns the value.
		 * 
		 * @return double value.
		 */
		public double getValue()
		{
			return value;
		}

		/**
		 * Set the value.
		 * 
		 * @param double sampleValue - the sampled value.
		 */
		public void setValue(double sampleValue)
		{
			value = sampleValue;
		}

		/**
		 * Returns the timestamp.
		 * 
		 * @return long timestamp.
		 */
		public long getTimestamp()
		{
			return timestamp;
		}

		/**
		 * Sets the timestamp.
		 * 
		 * @param long sampleTime - the timestamp.
		 */
		public void setTimestamp(long sampleTime)
		{
			timestamp = sampleTime;
		}

		/**
		 * Creates this sample from the given value and time.
		 * 
		 * @param sampleValue
		 *            the sample value to be set
		 * @param sampleTime
		 *            the sample time to be set.
		 */
		public PointSample(double sampleValue, long sampleTime)
		{
			value = sampleValue;
			timestamp = sampleTime;
		}
	}

	/**
	 * Get the Device.
	 * 
	 * @return BDevice.
	 */
	protected BDevice getDevice()
	{
		// The parent must be a BDevice, or the cast throws ClassCastException.
		return (BDevice) getParent();
	}

	/**
	 * Return the native unit for pressure.
	 * 
	 * @return BUnit.
	 */
	protected abstract BUnit getPressureNativeUnit();

	/**
	 * Return the native unit for area.
	 * 
	 * @return BUnit.
	 */
	protected abstract BUnit getAreaNativeUnit();

	/**
	 * Return the native unit for flow.
	 * 
	 * @return BUnit.
	 */
	protected abstract BUnit getFlowNativeUnit();

	/**
	 * Get the current face velocity
	 * 
	 * @return double the value of the face velocity; times the duct area it
	 *         gives the Flow Setpoint deadband.
	 */
	protected abstract double getFaceVelocity();

	protected BComponent prodTemplate = null;

	protected boolean useOldApplication = false;
	protected boolean isVavAirBalanceSupported = false;
	protected boolean isVavReheatValveOverrideSupported = false;
	protected boolean isVavPeripheralHeatValveOverrideSupported = false;

	/**
	 * The balancing method and supply type are held only in this component, not written to the
	 * device.
	 */
	private BAirSupplyType balancingOn = BAirSupplyType.Cool;

	/**
	 * The length 5 here must match the "% 5" wrap in the sampling task and the loop bound in
	 * stopSampling.
	 */
	private PointSample[] flowSamples = new PointSample[5];
	private PointSample[] pressureSamples = new PointSample[5];
	private int flowSampleCount = 0;
	private int pressureSampleCount = 0;

	protected String kFactor;
	protected String ductArea;
	protected String maxFlowSetpoint;
	protected String minFlowSetpoint;
	protected String maxReheatSetpoint;
	protected String balBoxZeroOffset;
	protected String balKFactorOffset;
	protected String balMaxMeasFlowAct;
	protected String balMaxMeasFlowSpt;
	protected String balMinMeasFlowAct;
	protected String balMinMeasFlowSpt;
	protected String flowOvrdState;
	protected String flowOvrdPct;
	protected String flowOvrdFlow;
	protected String typeOfApp;
	protected String appFeatures;
	protected String boxFlow;
	protected String velSenPress;
	protected String pressOffset;
	protected String damperPos;
	protected String ovrReheatPos;
	protected String ovrPeriphPos;
	protected String flowControlDeadband;
	protected String deviceMode;
	/**
	 * LOG depends on TYPE, which is declared earlier in the class. Static fields initialize in
	 * textual order, so TYPE must stay above this line.
	 */
	public static final Logger LOG = Logger.getLogger(TYPE.getModule()
			.getModuleName());
	private Timer pointSampleTimer;
	private PointSampleTimerTask pointSampleTask;
	private final Object sampleLock = new Object();

	private BBalancingMethod balancingMethod = BBalancingMethod.MinMax;

	protected static final String DEVICE_ACTION_GET_POINT_ORD = "getPointOrd";
	protected static final String DEVICE_ACTION_WRITE_ENUM_VALUE_TO_NETWORK_VARIABLE = "writeEnumValueToNV";
	protected static final String DEVICE_ACTION_WRITE_FLOAT_VALUE_TO_NETWORK_VARIABLE = "writeFloatValueToNV";
	protected static final String DEVICE_ACTION_READ_ENUM_VALUE_FROM_NETWORK_VARIABLE = "readEnumValueFromNV";
	protected static final String DEVICE_ACTION_READ_FLOAT_VALUE_FROM_NETWORK_VARIABLE = "readFloatValueFromNV";
	protected static final String DEVICE_ACTION_DEVICE_ACTION_GET_USE_OLD_APPLICATION = "getUseOldApplication";
	protected static final String DEVICE_ACTION_IS_VAV_AIR_BALANCE_SUPPORTED = "isVavAirBalanceSupported";
	protected static final String DEVICE_ACTION_IS_VAV_REHEAT_VALVE_OVERRIDE_SUPPORTED = "isVavReheatValveOverrideSupported";
	protected static final String DEVICE_ACTION_IS_VAV_PERIPHERAL_HEAT_VALVE_OVERRIDE_SUPPORTED = "isVavPeripheralHeatValveOverrideSupported";

	public BVAVSingleDuctActionsTemplate()
	{
		// The variable names start out as the new application's until initialize loads the set
		// matching the device.
		loadNewNetworkkVariables();
	}	
	
	//////////////////////////////////////////////////////////////
	// Component
	//////////////////////////////////////////////////////////////

	@Override
	public Type getType()
	{
		return TYPE;
	}
}
