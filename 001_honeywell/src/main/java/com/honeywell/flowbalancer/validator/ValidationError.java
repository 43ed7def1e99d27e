package com.honeywell.flowbalancer.validator;

/**
 * An error that is returned by a validator. Errors have a default error code of
 * 1, a String message, a field reference, a list of arguments used in the error
 * message, and the field that reported the error.
 * 
 */
public class ValidationError {
	/**
	 * Read at construction, so changing it affects only errors created afterwards.
	 */
	static public int DEFAULT_CODE = 1;
	private String fieldRef;
	private String message;
	private int code;
	private Object[] args;

	/** creates a ValidationError with code and args */
	public ValidationError(String message, int code, Object[] args) {
		this.message = message;
		this.code = code;
		this.args = args;
		fieldRef = null;
	}

	/** creates a ValidationError with default code and args */
	public ValidationError(String message, Object[] args) {
		this.message = message;
		this.args = args;
		code = DEFAULT_CODE;
		fieldRef = null;
	}

	/** creates a ValidationError with default code and no args */
	public ValidationError(String message) {
		this.message = message;
		code = DEFAULT_CODE;
		args = new Object[0]; // never NULL
		fieldRef = null;
	}


	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Null when a null args array was passed to either of the first two constructors. ErrorUtil
	 * records that as zero arguments.
	 */
	public Object[] getArgs() {
		return args;
	}

	public String getFieldRef() {
		return fieldRef;
	}

	public void setFieldRef(String fieldRef) {
		this.fieldRef = fieldRef;
	}

}
