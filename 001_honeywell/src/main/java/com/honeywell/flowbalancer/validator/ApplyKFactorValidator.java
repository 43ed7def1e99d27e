/*
 * Checks data for applying a K factor by turning on the balancing-method, K-factor and object-name
 * checks before running VavDeviceValidator.
 */
package com.honeywell.flowbalancer.validator;

import com.honeywell.flowbalancer.dynamicbean.DynamicBean;

/**
 * Validates data for applying a K factor
 *
 */

public class ApplyKFactorValidator extends VavDeviceValidator {
	@Override
	public boolean validate(DynamicBean data) {
		checkBalancingMethod = true;
		checkKFactor = true;
		checkObjectName = true;
		return super.validate(data);
	}
}
