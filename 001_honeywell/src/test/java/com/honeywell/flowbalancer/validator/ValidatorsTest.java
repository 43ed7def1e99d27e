/*
 * Checks the validators on DynamicBean input. validate returns true for good input; on failure,
 * getError names the first bad field and a message key. vav() builds the fields the VAV validators
 * read, with the max setpoint fixed at 500. StringValidator and ErrorUtil are also exercised
 * directly.
 */
package com.honeywell.flowbalancer.validator;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.flowbalancer.dynamicbean.DynamicBean;

import org.junit.jupiter.api.Test;

class ValidatorsTest {

	private static DynamicBean vav(String objectName, String method, String kFactor) {
		DynamicBean b = new DynamicBean();
		b.add("objectName", objectName);
		b.add("balancingMethod", method);
		b.add("kFactor", kFactor);
		b.add("maxAirFlowSetpoint", "500");
		return b;
	}

	@Test
	void vavValidatorsPassGoodInputAndReportTheFirstBadField() {
		// 1.5 is inside the K factor limits and 40000 is outside them.
		assertTrue(new ApplyKFactorValidator().validate(vav("VAV_1", "KFactor", "1.5")));

		ApplyKFactorValidator v = new ApplyKFactorValidator();
		assertFalse(v.validate(vav("VAV_1", "KFactor", "40000")));
		assertEquals("kFactor", v.getError().getFieldRef());
		assertEquals("validation.not.in.limits", v.getError().getMessage());

		AttainMaxFlowSetpointValidator max = new AttainMaxFlowSetpointValidator();
		// Both the name, which has a space, and the method are bad, but only the object name is
		// reported.
		assertFalse(max.validate(vav("VAV 1", "Sideways", "1")));
		assertEquals("objectName", max.getError().getFieldRef(), "object name is checked first");

		assertFalse(max.validate(vav("VAV1", "Sideways", "1")));
		assertEquals("balancingMethod", max.getError().getFieldRef());
	}

	@Test
	void optionalSummaryFieldsAndJobOrdRules() {
		GetVavDeviceSummaryValidator summary = new GetVavDeviceSummaryValidator();
		// Summary fields are optional: an empty bean passes, but an isBalanced that is present
		// must hold a valid value.
		assertTrue(summary.validate(new DynamicBean()));
		DynamicBean b = new DynamicBean();
		b.add("isBalanced", "maybe");
		assertFalse(summary.validate(b));
		assertEquals("isBalanced", summary.getError().getFieldRef());

		GetSuggestedKFactorValidator k = new GetSuggestedKFactorValidator();
		DynamicBean ord = new DynamicBean();
		// A space in the job ord's path fails the check.
		ord.add("jobOrd", "station:|slot:/a b");
		assertFalse(k.validate(ord));
		// Adding the key again replaces the value with one that has no space.
		ord.add("jobOrd", "station:|slot:/ab");
		assertTrue(k.validate(ord));
	}

	@Test
	void stringValidatorErrorsAreStickyAndAllowOneWildcard() {
		StringValidator v = new StringValidator();
		v.setFieldName("name");
		v.setValue("a*b");
		// One asterisk is accepted with the third flag set; a second one is rejected.
		assertFalse(v.isInvalidStandardName(false, false, true));
		v.setValue("a*b*");
		assertTrue(v.isInvalidStandardName(false, false, true));
		assertEquals("validation.more.wildcard.characters", v.getError().getMessage());
		assertTrue(v.numberNotInLimits(0, 10) && v.getError().getMessage().startsWith("validation.more"),
				"the first error stays for later checks of the same value");
		v.setValue("fine");
		// Setting a new value clears the earlier error before the check runs.
		assertFalse(v.isInvalidStandardName(false, false, true), "a new value clears the error");

		StringValidator empty = new StringValidator();
		empty.setValue("");
		assertFalse(empty.isInvalidStandardName(false, true));
		assertFalse(empty.hasError(), "an allowed empty value clears its error");
	}

	@Test
	void errorUtilRoundTripsAnErrorThroughADynamicBean() {
		// The numeric args come back as strings after the round trip, as the expected array shows.
		ValidationError err = new ValidationError("validation.not.in.limits", 7, new Object[] { "kFactor", 0.0, 5 });
		err.setFieldRef("kFactor");
		ValidationError back = ErrorUtil.convertToError(ErrorUtil.convertToDynamicBean(err));
		assertEquals("validation.not.in.limits", back.getMessage());
		assertEquals(7, back.getCode());
		assertEquals("kFactor", back.getFieldRef());
		assertArrayEquals(new Object[] { "kFactor", "0.0", "5" }, back.getArgs());
	}
}
