package com.honeywell.flowbalancer.validator;

import com.honeywell.flowbalancer.dynamicbean.DynamicBean;

/**
 * This class will be used to validate the parameters for getting a VAV
 * device summary
 * 
 */
public class GetVavDeviceSummaryValidator implements IFBValidator {

	protected ValidationError error;

	@Override
	public ValidationError getError() {
		return error;
	}

	@Override
	public boolean validate(DynamicBean data) {

		StringValidator v = new StringValidator();

		// Each field is optional and is validated only when present.
		if (data.hasElement(DEVICE_NAME)) {
			v.setFieldName("vav.device.name");
			v.setFieldRef(DEVICE_NAME);
			v.setValue(data.getString(DEVICE_NAME));
			v.isInvalidDeviceDisplayName(false, false, true);
			if (v.hasError()) {
				error = v.getError();
				return false;
			}
		}

		if (data.hasElement(IS_BALANCED)) {
			v.setFieldName("vav.balancing.is.balanced");
			v.setFieldRef(IS_BALANCED);
			v.setValue(data.getString(IS_BALANCED));
			v.isNull();
			// isBalanced must be one of the strings "true" or "false".
			v.isInvalidValue(new String[] { "true", "false" });
			if (v.hasError()) {
				error = v.getError();
				return false;
			}
		}

		return true;
	}

	// this is the name used by the DynamicBean to access fields in the data bean
	public String IS_BALANCED = "isBalanced";

	/**
	 * DEVICE_NAME and IS_BALANCED are mutable instance fields. Reassigning either changes which
	 * bean key validate reads.
	 */
	public String DEVICE_NAME = "deviceName";

}
