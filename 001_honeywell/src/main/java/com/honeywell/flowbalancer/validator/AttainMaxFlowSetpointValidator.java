package com.honeywell.flowbalancer.validator;

import com.honeywell.flowbalancer.dynamicbean.DynamicBean;

/**
 * Validates data for attaining the max flow setpoint
 *
 */

public class AttainMaxFlowSetpointValidator extends VavDeviceValidator {
	/**
	 * ChangeMaxFlowSetpointValidator inherits this unchanged. Order: object name, balancing
	 * method, max setpoint.
	 */
	@Override
	public boolean validate(DynamicBean data) {
		checkBalancingMethod = true;
		checkMaxAirFlowSetpoint = true;
		checkObjectName = true;
		return super.validate(data);
	}
}
