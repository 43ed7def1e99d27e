package com.honeywell.flowbalancer.validator;

/**
 * Validates data for changing the min flow setpoint
 *
 */

public class ChangeMinFlowSetpointValidator extends
		AttainMinFlowSetpointValidator {
}
