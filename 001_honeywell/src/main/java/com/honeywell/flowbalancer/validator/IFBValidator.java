package com.honeywell.flowbalancer.validator;

import com.honeywell.flowbalancer.dynamicbean.DynamicBean;

/**
 * getError is meaningful only after validate returned false. The implementations here do not clear
 * it on success.
 */
public interface IFBValidator {

	/**
	 * Will validate the data bean and return true if there is no validation
	 * error
	 * 
	 * @param data
	 *            The DynamicBean holding data for validation
	 * @return True if there are no validation errors
	 * 
	 */
	public boolean validate(DynamicBean data);

	/**
	 * Will return the ValidationError that is set if validate
	 * returns a false
	 * 
	 * @return The ValidationError
	 * 
	 */
	public ValidationError getError();
}
