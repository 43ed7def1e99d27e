/*
 * Checks data for attaining zero flow by turning on the balancing-method and object-name checks,
 * then running VavDeviceValidator.
 */
package com.honeywell.flowbalancer.validator;

import com.honeywell.flowbalancer.dynamicbean.DynamicBean;

/**
 * Validates data for attaining zero flow
 *
 */

public class AttainZeroFlowValidator extends VavDeviceValidator {
	@Override
	public boolean validate(DynamicBean data) {
		checkBalancingMethod = true;
		checkObjectName = true;
		return super.validate(data);
	}
}
