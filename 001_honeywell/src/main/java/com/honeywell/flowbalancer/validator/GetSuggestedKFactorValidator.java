package com.honeywell.flowbalancer.validator;

import com.honeywell.flowbalancer.dynamicbean.DynamicBean;

/**
 * This class will be used to validate the parameters for getting a
 * suggested K factor
 *
 */
public class GetSuggestedKFactorValidator implements IFBValidator {

	protected ValidationError error;

	@Override
	public ValidationError getError() {
		
		return error;
	}

	@Override
	public boolean validate(DynamicBean data) {

		StringValidator v = new StringValidator();
		v.setFieldName("vav.job.ord");
		v.setFieldRef("jobOrd");
		v.setValue(data.getString("jobOrd"));
		// All three checks run on the same value before hasError is consulted. jobOrd must be
		// present, non-empty and free of spaces.
		v.isNull();
		v.isZeroLength();
		v.hasSpaces();
		if (v.hasError()) {
			error = v.getError();
			return false;
		}

		return true;
	}
}
