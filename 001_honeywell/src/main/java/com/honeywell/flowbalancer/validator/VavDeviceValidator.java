/*
 * Checks the fields of a VAV device command held in a DynamicBean. Subclasses turn on the check
 * flags they need and then call validate. The checks run in a fixed order and stop at the first
 * failure, which is kept for getError.
 */
package com.honeywell.flowbalancer.validator;

import com.honeywell.flowbalancer.dynamicbean.DynamicBean;

/**
 * Validates VAV device parameters before a command is carried out on the
 * device
 *
 */
public class VavDeviceValidator implements IFBValidator {

	/**
	 * Each flag enables one field check in validate. All start false, so a bare VavDeviceValidator
	 * accepts any bean.
	 */
	protected boolean checkDeviceName = false;
	protected boolean checkObjectName = false;
	protected boolean checkDeviceType = false;
	protected boolean checkBalancingMethod = false;
	protected boolean checkKFactor = false;
	protected boolean checkActualFlow = false;
	protected boolean checkMaxAirFlowSetpoint = false;
	protected boolean checkMinAirFlowSetpoint = false;

	protected ValidationError error = null;

	@Override
	public ValidationError getError() {
		return error;
	}

	@Override
	public boolean validate(DynamicBean data) {

		// One StringValidator is reused for every field. Before each group of checks it is pointed
		// at a new field name, field reference and value.
		StringValidator v = new StringValidator();

		if (checkDeviceName) {
			v.setFieldName("vav.device.name");
			v.setFieldRef("deviceName");
			v.setValue(data.getString("deviceName"));
			v.isInvalidDeviceName(false, false);
			if (v.hasError()) {
				error = v.getError();
				return false;
			}
		}

		if (checkObjectName) {
			v.setFieldName("vav.object.name");
			v.setFieldRef("objectName");
			v.setValue(data.getString("objectName"));
			v.isInvalidObjectName(false, true);
			if (v.hasError()) {
				error = v.getError();
				return false;
			}
		}

		if (checkDeviceType) {
			v.setFieldName("vav.device.type");
			v.setFieldRef("deviceType");
			v.setValue(data.getString("deviceType"));
			v.isNull();
			v.isZeroLength();
			// The device type must be 1 to 255 characters long and may contain only ASCII letters,
			// digits and underscore.
			v.lengthNotInLimits(1, 255);
			v
					.hasInvalidCharacters(
							"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0987654321_")
			;
			if (v.hasError()) {
				error = v.getError();
				return false;
			}
		}

		if (checkBalancingMethod) {
			v.setFieldName("vav.balancing.method");
			v.setFieldRef("balancingMethod");
			v.setValue(data.getString("balancingMethod"));
			v.isNull();
			// The balancing method must be exactly one of these four strings.
			v.isInvalidValue(new String[]{"MinMax", "KFactor", "Zero", "None"});
			if (v.hasError()) {
				error = v.getError();
				return false;
			}
		}


		if (checkKFactor) {
			v.setFieldName("vav.kfactor");
			v.setFieldRef("kFactor");
			v.setValue(data.getString("kFactor"));
			v.isNull();
			v.isNotDouble();
			// The K factor must parse as a double within the limits 0.0 and 32535.0. The actual
			// flow, maximum setpoint and minimum setpoint below are checked against the same
			// limits.
			v.numberNotInLimits(0.0, 32535.0);
			if (v.hasError()) {
				error = v.getError();
				return false;
			}
		}

		if (checkActualFlow) {
			v.setFieldName("vav.actual.flow");
			v.setFieldRef("actualFlow");
			v.setValue(data.getString("actualFlow"));
			v.isNull();
			v.isNotDouble();
			v.numberNotInLimits(0.0, 32535.0);
			if (v.hasError()) {
				error = v.getError();
				return false;
			}
		}

		if (checkMaxAirFlowSetpoint) {
			v.setFieldName("vav.max.air.flow.setpoint");
			v.setFieldRef("maxAirFlowSetpoint");
			v.setValue(data.getString("maxAirFlowSetpoint"));
			v.isNull();
			v.isNotDouble();
			v.numberNotInLimits(0.0, 32535.0);
			if (v.hasError()) {
				error = v.getError();
				return false;
			}
		}

		if (checkMinAirFlowSetpoint) {
			v.setFieldName("vav.min.air.flow.setpoint");
			v.setFieldRef("minAirFlowSetpoint");
			v.setValue(data.getString("minAirFlowSetpoint"));
			v.isNull();
			v.isNotDouble();
			v.numberNotInLimits(0.0, 32535.0);
			if (v.hasError()) {
				error = v.getError();
				return false;
			}
		}

		// Reached only when every enabled check passes, in which case error is left unchanged.
		return true;
	}
}
