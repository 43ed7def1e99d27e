/*
 * Converts a ValidationError to and from a DynamicBean so it can travel as plain named values. Its
 * message, code and field reference go under fixed keys, and each argument goes under its own
 * numbered key. convertToError reverses convertToDynamicBean.
 */
package com.honeywell.flowbalancer.validator;

import com.honeywell.flowbalancer.dynamicbean.DynamicBean;

import java.util.ArrayList;

public class ErrorUtil {

	private static final String FIELD_REFERENCE = "FieldReference";
	private static final String ERROR_MESSAGE = "ErrorMsg";
	private static final String ERROR_CODE = "ErrorCode";
	private static final String ERROR_ARG = "ErrorArg";
	private static final String ERROR_ARG_COUNT = "ErrorArgCount";

	public static DynamicBean convertToDynamicBean(ValidationError err) {
		DynamicBean b = new DynamicBean();
		b.add(FIELD_REFERENCE, err.getFieldRef());
		b.add(ERROR_CODE, err.getCode());
		b.add(ERROR_MESSAGE, err.getMessage());
		copyErrorArgs(err.getArgs(), b);
		return b;
	}

	/**
	 * Stores each argument as a string under ErrorArg0, ErrorArg1 and so on. For example, args
	 * {"a", 5} give ErrorArg0="a", ErrorArg1="5" and ErrorArgCount=2.
	 */
	private static DynamicBean copyErrorArgs(Object[] args, DynamicBean b) {
		if (null != args) {
			String prefix = ERROR_ARG;
			for (int i = 0; ((null != args) && (i < args.length)); i++) {
				b.add((prefix + i), args[i].toString());
			}

			b.add(ERROR_ARG_COUNT, args.length);
		} else {
			b.add(ERROR_ARG_COUNT, 0);
		}
		return b;
	}

	public static ValidationError convertToError(DynamicBean b) {
		String msg = b.getString(ERROR_MESSAGE);
		int code = b.getInt(ERROR_CODE);
		String fieldRef = b.getString(FIELD_REFERENCE);
		Object args[] = getArgArray(b);

		ValidationError err = new ValidationError(msg, code, args);
		err.setFieldRef(fieldRef);

		return err;
	}

	/**
	 * Reads ErrorArg0, ErrorArg1 and so on until getString returns null, so a gap in the numbering
	 * ends the list early. Arguments come back as Strings, not their original types.
	 */
	private static Object[] getArgArray(DynamicBean b) {
		ArrayList objs = new ArrayList();
		String prefix = ERROR_ARG;
		String val = null;
		for (int counter = 0; ((val = b.getString((prefix + counter))) != null); counter++) {
			objs.add(val);
		}
		return objs.toArray();
	}
}
