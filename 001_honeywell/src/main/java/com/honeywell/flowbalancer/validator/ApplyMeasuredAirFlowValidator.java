package com.honeywell.flowbalancer.validator;

import com.honeywell.flowbalancer.dynamicbean.DynamicBean;

/**
 *
 * Validates data for applying a measured air flow
 *
 */

public class ApplyMeasuredAirFlowValidator extends VavDeviceValidator {
	/**
	 * Balancing method is not checked. Object name is checked before actual flow.
	 */
	@Override
	public boolean validate(DynamicBean data) {
		checkActualFlow = true;
		checkObjectName = true;
		return super.validate(data);
	}
}
