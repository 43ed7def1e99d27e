package com.honeywell.flowbalancer.validator;

/**
 * Validates data for changing the max flow setpoint
 *
 */

public class ChangeMaxFlowSetpointValidator extends
		AttainMaxFlowSetpointValidator {
}
