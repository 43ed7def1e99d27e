package com.honeywell.flowbalancer.validator;

import com.honeywell.flowbalancer.dynamicbean.DynamicBean;

/**
 * Validates data for attaining the min flow setpoint
 *
 */

public class AttainMinFlowSetpointValidator extends VavDeviceValidator {
	/**
	 * ChangeMinFlowSetpointValidator inherits this unchanged. Order: object name, balancing
	 * method, min setpoint.
	 */
	@Override
	public boolean validate(DynamicBean data) {
		checkBalancingMethod = true;
		checkMinAirFlowSetpoint = true;
		checkObjectName = true;
		return super.validate(data);
	}
}
