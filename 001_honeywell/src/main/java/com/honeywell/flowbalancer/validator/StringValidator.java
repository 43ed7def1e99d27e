package com.honeywell.flowbalancer.validator;

/**
 * The Class StringValidator.
 */
public class StringValidator {

	// constants
	/** The Constant DATE_TIME_FORMAT. */
	public static final String DATE_TIME_FORMAT = "MM/dd/yyyy hh:mm";
	
	/** The Constant DATE_FORMAT. */
	public static final String DATE_FORMAT = "MM/dd/yyyy";
	
	/** The Constant TIME_FORMAT. */
	public static final String TIME_FORMAT = "hh:mm";

	/** The Constant LOWER_A_Z. */
	public static final String LOWER_A_Z = "abcdefghijklmnopqrstuvwxyz";
	
	/** The Constant UPPER_A_Z. */
	public static final String UPPER_A_Z = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	/** The Constant NUMBERS_0_9. */
	public static final String NUMBERS_0_9 = "0987654321";
	
	/** The Constant DEFAULT_PASSWORD. */
	public static final String DEFAULT_PASSWORD = "--Password--";

	/**
	 * The range checks in isInvalidDateTime apply only to formats equal to DATE_FORMAT,
	 * DATE_TIME_FORMAT, TIME_FORMAT and DDMMYYY_DATE_FORMAT. Any other format gets only the
	 * character-shape check.
	 */
	public static final String DDMMYYY_DATE_FORMAT = "dd/MM/yyyy";
	public static final String DDMMYYY_DATE_TIME_FORMAT = "dd/MM/yyyy  hh:mm";
	
	public static final String TWENTY_FOUR_HOUR_TIME_FORMAT = "HH:mm";
	public static final String TWELVE_HOUR_FORMAT = "hh:mm a";
	//constants

	/** The field ref. */
	private String fieldRef;
	
	/** The value to be tested. */
	private String value;

	/** The field name. */
	private String fieldName;

	/** The error object. */
	private ValidationError error;

	// checks
	
	/**
	 * Checks if value is null.
	 *
	 * @return true, if is null
	 */
	public boolean isNull() {

		// Every check is sticky. Once error is set, each check returns true at once without
		// looking at value, so the first failure in a chain is the one reported. setValue or
		// clearError starts a new chain.
		if(null != error) {

			return true;
		}

		if(null == value) {
			
			error = new ValidationError("validation.is.null",new Object[]{fieldName});
			
			return true;
		}
		else {

			return false;
		}
	}

	/**
	 * Checks if the value is zero length (empty).
	 *
	 * @return true, if is zero length
	 */
	public boolean isZeroLength() {

		if(null != error) {

			return true;
		}

		// value must not be null here. Callers run isNull first, as the standard-name checks do.
		if(0 == value.length()) {
			
			error = new ValidationError("validation.is.zero.length",new Object[]{fieldName});
			
			return true;
		}
		else {

			return false;
		}
	}

	/**
	 * Tests whether length is with in specified limits.
	 *
	 * @param minLength inclusive
	 * @param maxLength inclusive
	 * 
	 * @return true, if successful
	 */
	public boolean lengthNotInLimits(int minLength, int maxLength) {

		if(null != error) {

			return true;
		}

		int len = value.length();

		if(minLength <= len
				&& len <= maxLength) {

			return false;
		}
		else {
			
			// Both bounds are inclusive. They are passed as strings, together with the value, as
			// message arguments.
			error = new ValidationError("validation.length.not.in.limits",new Object[]{fieldName,value,minLength+"",maxLength+""});
			
			return true;
		}
	}

	/**
	 * Tests whether value has invalid characters given valid charactrer list.
	 *
	 * @param validChars the valid chars
	 * 
	 * @return true, if successful
	 */
	public boolean hasInvalidCharacters(char[] validChars) {

		if(null != error) {

			return true;
		}

		int len = value.length();
		char c = 0;
		boolean validChar = false;

		for(int i = 0; i < len; i++) {

			c = value.charAt(i);

			// set the flag for this char
			validChar = false;

			// A null validChars leaves every character invalid, so any non-empty value fails. An
			// empty value always passes, since the outer loop never runs.
			for(int j = 0; null != validChars && j < validChars.length; j++) {

				if(c == validChars[j]) {

					validChar = true;
				}
			}

			// compare the flag
			if(validChar) {
				continue;
			}
			else {
				
				error = new ValidationError("validation.has.invalid.characters",new Object[]{fieldName});
				
				return true;
			}
		} // for

		// all chars valid
		return false;
	}

	/**
	 * Tests whether value has invalid characters given valid character string.
	 *
	 * @param validCharStr the valid char str
	 * 
	 * @return true, if successful
	 */
	public boolean hasInvalidCharacters(String validCharStr) {

		if(null != error) {

			return true;
		}

		return hasInvalidCharacters(validCharStr.toCharArray());
	}

	/**
	 * Tests whether the value is a number.
	 *
	 * @return true, if is not a number
	 */
	public boolean isNotNumber() {

		if(null != error) {

			return true;
		}

		try {

			// Double.parseDouble also accepts forms such as "1e3", "NaN", "Infinity" and
			// surrounding whitespace, so all of these count as numbers.
			Double.parseDouble(value);

			return false;
		}
		catch(NumberFormatException e) {
			
			error = new ValidationError("validation.is.not.number",new Object[]{fieldName});
			
			return true;
		}
	}

	/**
	 * Tests whether value is an integer.
	 *
	 * @return true, if is not an integer
	 */
	public boolean isNotInteger() {

		if(null != error) {

			return true;
		}

		try {

			// Integer.parseInt rejects values outside the int range, so "2147483648" is not an
			// integer. A leading '+' or '-' is accepted.
			Integer.parseInt(value);

			return false;
		}
		catch(NumberFormatException e) {
			
			error = new ValidationError("validation.is.not.integer",new Object[]{fieldName});
			
			return true;
		}
	}

	/**
	 * Tests whether value is a long integer.
	 *
	 * @return true, if is not an long
	 */
	public boolean isNotLong() {

		if(null != error) {

			return true;
		}

		try {

			Long.parseLong(value);

			return false;
		}
		catch(NumberFormatException e) {
			
			error = new ValidationError("validation.is.not.long",new Object[]{fieldName});
			
			return true;
		}
	}

	/**
	 * Tests whether value is a double floating point.
	 *
	 * @return true, if is not an double
	 */
	public boolean isNotDouble() {

		if(null != error) {

			return true;
		}

		// isNotNumber records its own error first. That error is then replaced so the caller sees
		// the double-specific key.
		if(isNotNumber()) {
			
			error = new ValidationError("validation.is.not.double",new Object[]{fieldName});
			
			return true;
		}

		return false;
	}

	/**
	 * Tests whether value starts with a string others than numeric values.
	 *
	 * @return true, if successful
	 */
	public boolean startsWithString() {

		if(null != error) {

			return true;
		}

		// value must be non-empty, because charAt(0) throws on an empty string. Only ASCII letters
		// count.
		char c = value.charAt(0);

		if(('a' <= c && c <= 'z')
				|| ('A' <= c && c <= 'Z')) {

			return false;
		}
		else {
			
			error = new ValidationError("validation.starts.with.string",new Object[]{fieldName});
			
			return true;
		}
	}

	/**
	 * Tests whether value is an invalid email, with no wildcard allowed.
	 *
	 * @return true, if is invalid email
	 */
	public boolean isInvalidEmail() {

		return isInvalidEmail(false);
	}

	/**
	 * Tests whether value is an invalid email given a flag whether the wildcard * is allowed.
	 *
	 * @param isStarAllowed the allow star flag
	 * 
	 * @return true, if is invalid email
	 */
	public boolean isInvalidEmail(boolean isStarAllowed) {

		// These calls do not return early. A length failure is kept as the sticky error, and the
		// character check after it then does nothing.
		if(isStarAllowed) {

			// min is 1 when a wildcard is allowed
			lengthNotInLimits(1,256);
		}
		else {
			
			// min is 3 as a@b is a valid value
			lengthNotInLimits(3,256);
		}

		// specific characters allowed in an email
		String validCharacters = LOWER_A_Z + UPPER_A_Z + NUMBERS_0_9
				+ "@.-_,:+%$#~";

		if(isStarAllowed) {

			validCharacters += "*";
		}

		hasInvalidCharacters(validCharacters);

		if(null != error) {

			return true;
		}
		else {

			// wildcard values are not validated further
			if(isStarAllowed) {

				return false;
			}
			
			// indexOf returning 0 or -1 means '@' is first or missing. So "a@b" passes while "@b"
			// and "ab" fail. Only the first '@' is located, so "a@b@c" passes.
			if(0 >= value.indexOf('@')) {
				
				error = new ValidationError("validation.is.invalid.email",new Object[]{fieldName});
				
				return true;
			}
			else {
				
				return false;
			}
		}
	}

	/**
	 * Checks if is the value is an invalid IP address.
	 *
	 * @return true, if is invalid ip address
	 */
	public boolean isInvalidIpAddress() {

		if(null != error) {

			return true;
		}

		boolean invalid = false;

		Tokenizer tokenizer = new Tokenizer(value, ".");

		// ip address are of the format nn.nn.nn.nn
		boolean[] octetValid = { false, false, false, false };

		// A trailing dot is rejected on its own, however many tokens are read.
		if(value.endsWith(".")) {
			invalid = true;
		}

		int loopCount = 0;

		for(
				; 
				tokenizer.hasMoreTokens(); ) {

			loopCount++;

			// A fifth token ends the loop at once, so "1.2.3.4.5" is invalid without parsing the
			// extra part.
			if(loopCount > octetValid.length) {

				invalid = true;
				break;
			} 

			String tok = tokenizer.nextToken();

			try {

				int intVal = Integer.parseInt(tok);

				if(0 <= intVal
						&& intVal <= 255) {

					octetValid[loopCount-1] = true; 
				}
			}
			catch(NumberFormatException e) {

				invalid = true;

				break;
			}

		} // for

		// anything other than four valid octets is invalid
		if(4 != loopCount
				|| !octetValid[0]
						       || !octetValid[1]
								              || !octetValid[2]
												             || !octetValid[3]) {

			invalid = true;
		}

		if(invalid) {
			
			error = new ValidationError("validation.is.invalid.ip.address",new Object[]{fieldName});
			
			return true;
		}
		else {

			return false;
		}
	}

	/**
	 * Checks if value is an invalid Full Qualified Domain Name.
	 *
	 * @return true, if successful
	 */
	public boolean isInvalidFQDN() {

		if(null != error) {

			return true;
		}

		boolean invalidChars = false;

		boolean invalidLength = false;

		Tokenizer tokenizer = new Tokenizer(value, ".");

		int tokCount = 0;

		while(tokenizer.hasMoreTokens()) {

			String tok = tokenizer.nextToken();

			++tokCount;

			// The first label may be up to 256 characters and every later label up to 64. A length
			// failure stops the scan, and its error takes precedence over a bad-character error.
			if(1 == tokCount
					&& tok.length() > 256) {

				invalidLength = true;

				break;
			}

			if(1 < tokCount
					&& tok.length() > 64) {

				invalidLength = true;
				break;
			}

			char[] c = tok.toCharArray();

			for(int i = 0; i < c.length; i++) {

				char ch = c[i];

				if((ch < 'a' || ch > 'z')
						&& (ch < 'A' || ch > 'Z')
						&& (ch < '0' || ch > '9')
						&& ch != '-') {

					invalidChars = true;
					// This break leaves only the character loop. The remaining labels are still
					// length-checked.
					break;
				}
			} // for
		} // while

		if(invalidLength) {
			
			error = new ValidationError("validation.invalid.length.fqdn",new Object[]{fieldName});
			
			return true;
		}

		if(invalidChars) {
			
			error = new ValidationError("validation.invalid.chars.fqdn",new Object[]{fieldName});
			
			return true;
		}
		else {

			return false;
		}

	}

	/**
	 * Checks whether is invalid value given valid values.
	 *
	 * @param validVals the valid vals
	 * 
	 * @return true, if value is not one of the valid values
	 */
	public boolean isInvalidValue(String[] validVals) {

		if(null != error) {

			return true;
		}

		boolean found = false;

		// Matching is exact and case-sensitive. validVals must not be null and must not contain
		// null entries.
		for(int i = 0; i < validVals.length; i++) {

			if(validVals[i].equals(value)) {

				found = true;
				break;
			}

		} // for

		if(!found) {
			
			error = new ValidationError("validation.is.invalid.value",new Object[]{fieldName});
			
			return true;
		}
		else {

			return false;
		}
	}

	/**
	 * Checks whether value has spaces.
	 *
	 * @return true, if successful
	 */
	public boolean hasSpaces() {

		if(null != error) {

			return true;
		}

		if(0 <= value.indexOf(' ')) {
			
			error = new ValidationError("validation.has.spaces",new Object[]{fieldName});
			
			return true;
		}
		else {

			return false;
		}
	}

	/**
	 * Checks whether URL is valid.
	 *
	 * @return true, if is invalid url
	 */
	public boolean isInvalidURL() {

		if(null != error) {

			return true;
		}

		String urlCpy = value.toLowerCase();

		if(0 >= urlCpy.indexOf("://")
				|| urlCpy.endsWith("://")
				|| (!urlCpy.startsWith("http://") 
						&& !urlCpy.startsWith("https://"))) {

			error = new ValidationError("validation.is.invalid.url",new Object[]{fieldName});
			
			return true;
		}
		else {

			// On success the host and path that follow the scheme replace value, lowercased, so
			// after this call value no longer holds the URL the caller set. isInvalidFQDN below
			// then checks only the host.
			urlCpy = urlCpy.substring(urlCpy.indexOf("://") + "://".length());
			value = urlCpy;
		}

		if(0 <= urlCpy.indexOf('/')) {

			value = urlCpy.substring(0, urlCpy.indexOf('/'));

			if(0 < urlCpy.indexOf('/')) {

				urlCpy = urlCpy.substring(urlCpy.indexOf('/') + 1);
			}
			else {

				urlCpy = "";
			}
		}
		else {

			urlCpy = "";
		}

		// A host error from isInvalidFQDN is replaced by the URL error key, so the caller sees one
		// message for the whole URL. A port such as "host:8080" fails here because ':' is not a
		// host character.
		if(isInvalidFQDN()) {

			error = new ValidationError("validation.is.invalid.url",new Object[]{fieldName});
			
			return true;
		}

		// Path characters are checked one by one against a fixed set. '#', ':' and spaces are not
		// in it.
		char[] c = urlCpy.toCharArray();

		for(int i = 0; i < c.length; i++) {

			char ch = c[i];

			if((ch < 'a' || ch > 'z')
					&& (ch < 'A' || ch > 'Z')
					&& (ch < '0' || ch > '9')
					&& ch != '-' && ch != '~'
							&& ch != '&' && ch != '?'
									&& ch != '+' && ch != ';'
											&& ch != '@' && ch != '$'
													&& ch != '%' && ch != '|'
															&& ch != '!' && ch != '/'
																	&& ch != '=' && ch != '.'
																			&& ch != '_') {

				error = new ValidationError("validation.is.invalid.url",new Object[]{fieldName});
				
				return true;
			}
		} // for

		return false;
	}

	/**
	 * Checks whether value is an invalid date/time given a format string as per Java date format specs.
	 *
	 * @param format the format
	 * 
	 * @return true, if is invalid date/time
	 */
	public boolean isInvalidDateTime(String format) {

		if(null != error) {

			return true;
		}

		char[] formatChars = format.toCharArray();
		char[] valueChars = value.toCharArray();

		// value and format are compared position by position, so they must have the same length.
		// Example: "1/2/2020" against "MM/dd/yyyy" fails on length alone, so leading zeros are
		// required.
		if(valueChars.length != formatChars.length) {

			error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});
			
			return true;
		}

		for(int i = 0; i < formatChars.length; i++) {

			char ch = valueChars[i];

			switch(formatChars[i]) {

			// Each of these pattern letters marks a single digit slot. Any other format character
			// must appear literally in the value.
			case 's':
			case 'm':
			case 'h':
			case 'd':
			case 'M':
			case 'y': 
				if(ch < '0'
						|| ch > '9') {

					error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});
					
					return true;
				}

				break;

			default:
				if(ch != formatChars[i]) {

					error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});
					
					return true;
				}

				break;
			}

		} // for

		int day, month;

		// The parseInt calls below cannot throw, because every position they read was checked
		// above to be a digit.
		if(format.equals(DDMMYYY_DATE_FORMAT)) {

			day = Integer.parseInt(value.substring(0, 2));

			if(day < 1
					|| day > 31) {

				error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});

				return true;
			}

			month = Integer.parseInt(value.substring(3, 5));

			if(month < 1
					|| month > 12) {

				error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});

				return true;
			}

			// February and the months with 30 days reject day 31. February's tighter limit is
			// applied further down.
			if((2 == month
					|| 4 == month
					|| 6 == month
					|| 9 == month
					|| 11 == month)
					&&
					day >= 31) {

				error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});

				return true;
			}

			String yearStr = value.substring(6);

			int year = Integer.parseInt(yearStr);

			// Feb
			if(2 == month) {

				// leap year
				if((0 == year % 4
						&& 0 != year % 100)
						|| 
						0 == year % 400) {

					// only 29 day allowed
					if(day > 29) {

						error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});

						return true;
					} 
					// normal feb year
				} else if((0 != year % 4
						|| 0 == year % 100)
						&& 0 != year % 400) {

					// only 28 day allowed
					if(day > 28) {

						error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});

						return true;
					}
				}
			}
		}

		// These formats are month first: MM is at 0-1, dd at 3-4 and the year starts at 6.
		if(format.equals(DATE_FORMAT) 
				|| format.equals(DATE_TIME_FORMAT)) {

			month = Integer.parseInt(value.substring(0, 2));

			if(month < 1
					|| month > 12) {

				error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});

				return true;
			}

			day = Integer.parseInt(value.substring(3, 5));

			if(day < 1
					|| day > 31) {

				error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});

				return true;
			}

			if((2 == month
					|| 4 == month
					|| 6 == month
					|| 9 == month
					|| 11 == month)
					&&
					day >= 31) {

				error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});
				return true;
			}

			// Feb
			if(2 == month
					&& day > 29) {

				error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});

				return true;
			}

			String yearStr = null;

			if(format.equals(DATE_FORMAT)) {

				yearStr = value.substring(6);
			}
			else {

				// In DATE_TIME_FORMAT the year is characters 6 to 9, and character 10 is the space
				// before the time.
				yearStr = value.substring(6, 10);
			}

			int year = Integer.parseInt(yearStr);

			// Feb
			if(2 == month) {

				// leap year
				if((0 == year % 4
						&& 0 != year % 100)
						|| 
						0 == year % 400) {

					// only 29 day allowed
					if(day > 29) {

						error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});

						return true;
					} 
					// normal feb year
				} else if((0 != year % 4
						|| 0 == year % 100)
						&& 0 != year % 400) {

					// only 28 day allowed
					if(day > 28) {

						error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});

						return true;
					}
				}
			}
		}

		String valStr = value;

		if(format.equals(DATE_TIME_FORMAT)) {

			// The time begins at index 11 in "MM/dd/yyyy hh:mm", leaving "hh:mm" for the time
			// check.
			valStr = value.substring(11);
		}

		if(format.equals(TIME_FORMAT)
				|| format.equals(DATE_TIME_FORMAT)) {

			// The hour is checked against 0 to 23 and minutes against 0 to 59. Example: "24:00" is
			// rejected and "23:59" passes.
			int hour = Integer.parseInt(valStr.substring(0,2));
			int min = Integer.parseInt(valStr.substring(3));

			if(hour < 0 || hour > 23
					|| min < 0 || min > 59) {

				error = new ValidationError("validation.is.invalid.date.time",new Object[]{fieldName,format.toUpperCase()});

				return true;
			}

		}

		return false;
	}

	/**
	 * Checks whether is a number within lo and high limits both inclusive.
	 *
	 * @param loLimit the lo limit
	 * @param hiLimit the hi limit
	 * 
	 * @return true, if is number not in limits
	 */
	public boolean numberNotInLimits(double loLimit, double hiLimit) {

		if(null != error) {

			return true;
		}

		try {

			// Both limits are inclusive.
			double num = Double.parseDouble(value);

			if(loLimit <= num
					&&
					num <= hiLimit) {

				return false;
			}

		}
		catch(NumberFormatException e) {

			// ignore
		}

		// A value that does not parse falls through to the same not-in-limits error as an
		// out-of-range number. "NaN" parses but fails both comparisons, so it is rejected too.
		error = new ValidationError("validation.not.in.limits",new Object[]{fieldName,loLimit + "" , hiLimit + "" });

		return true;
	}

	// setters
	/**
	 * Sets the field name. This is stored so that erro messages can indicate the field name and not the code (eg 'userName' is more useful that 'user.name')
	 *
	 * @param fieldName the new field name
	 */
	public void setFieldName(String fieldName) {

		this.fieldName = fieldName;
	}

	/**
	 * Sets the value to be validated. Also clears any error.
	 *
	 * @param value the value to be validated
	 */
	public void setValue(String value) {

		// Setting a new value discards the previous error, so one instance can be reused across
		// fields.
		this.value = value;

		clearError();
	}

	/**
	 * Returns true if there is an error.
	 *
	 * @return true, if there is an error, false otherwise
	 */
	public boolean hasError() {

		if(null != error) {

			return true;
		}
		else {

			return false;
		}
	}

	/**
	 * Returns the validation error.
	 *
	 * @return the validation error
	 */
	public ValidationError getError() {
		
		// error must be non-null, so call this only after hasError returns true. The current
		// fieldRef is stamped on the error when it is retrieved.
		error.setFieldRef(fieldRef);
		
		return error;
	}

	/**
	 * Clears the current error.
	 */
	public void clearError() {

		error = null;
	}

	/**
	 * Sets the field reference for this validator. It is attached to the returned error.
	 * @param fieldRef
	 */
	public void setFieldRef(String fieldRef) {
		
		this.fieldRef = fieldRef;
	}

	/**
	 * Tests whether the value is not "TRUE" or "FALSE"
	 *
	 * @return true, if is not a boolean
	 */
	public boolean isNotBoolean() {

		if(null != error) {

			return true;
		}

		if(value.equalsIgnoreCase("true")
				||
				value.equalsIgnoreCase("false")) {

			return false;
		}
		else {
			
			error = new ValidationError("validation.is.not.boolean",new Object[]{fieldName});
			
			return true;
		}
	}

	/**
	 * Checks if is the value is not in the given list of pattterns. 
	 * The pattern itself would be a string like abc?xyz, ?.xyz, abc.? and ?, 
	 * meaning value should start with the text before '?' and end 
	 * with the text after it. A pattern without '?' only has to be a prefix.
	 *
	 * @param valuePattern the patterns
	 * 
	 * @return true, if is not in pattern
	 */
	public boolean isNotInPattern(String[] valuePattern) {

		if(null != error) {

			return true;
		}

		boolean found = false;

		for(int i = 0; i < valuePattern.length; i++) {

			String prefix, suffix;

			// Only the first '?' splits the pattern, and any later '?' stays literal in the
			// suffix. A lone "?" matches every value. Prefix and suffix may overlap, so "ab?ba"
			// matches "aba".
			int index = valuePattern[i].indexOf('?');

			prefix = valuePattern[i];
			suffix = "";

			if(0 <= index) {

				prefix = valuePattern[i].substring(0, index);
				suffix = valuePattern[i].substring(index + 1);
			}

			// we have found a match for start and end
			if(value.startsWith(prefix)
					&&
					value.endsWith(suffix)) {

				found = true;
				break;
			}

		} // for

		if(!found) {

			error = new ValidationError("validation.not.in.pattern",new Object[]{fieldName});
			
			return true;
		}
		else {

			return false;
		}
	}

	/**
	 * Returns true if the string value is not empty and consists only of whitespace.
	 *
	 * @return true, if value is all spaces, false otherwise
	 */
	public boolean allSpaces(){

		if(null != error) {

			return true;
		}

		// trim drops every character up to U+0020, so tabs and line breaks count as spaces here.
		// An empty value is not reported.
		if(value.length() > 0
				&& value.trim().length() <= 0) {

			error = new ValidationError("validation.all.spaces",new Object[]{fieldName});

			return true;
		}
		else {

			return false;
		}
	}

	/**
	 * Checks whether the value starts with a non-alphanumeric character others than _.
	 *
	 * @return true, if value is empty or starts with a non-alphanumeric character
	 */
	public boolean startsWithNonAlphaNumericChar() {
		if(null != error) {

			return true;
		}

		// An empty value is reported as an error, not allowed.
		if(value.length() <= 0 ) {

			error = new ValidationError("validation.starts.with.non.alpha.numeric.char",new Object[]{fieldName});

			return true;
		}

		char c = value.charAt(0);

		if(('a' <= c && c <= 'z')
				|| ('A' <= c && c <= 'Z')
				|| ('0' <= c && c <= '9')
				|| '_' == c) {

			return false;
		}
		else {

			error = new ValidationError("validation.starts.with.non.alpha.numeric.char",new Object[]{fieldName});

			return true;
		}
	}

	/**
	 *  Checks whether the value does not starts with a alphabet of lower OR upper
	 *
	 * @return true, if value does not starts with alphabet
	 */
	public boolean doesNotStartWithAlphabet() {

		return doesNotStartWithAlphabet(false);
	}

	/**
	 * Checks whether the value does not starts with a alphabet of lower OR upper with an option to check for wildcard character
	 *
	 * @return true, if value does not starts with alphabet
	 */
	public boolean doesNotStartWithAlphabet(boolean isWildCardCharAllowed) {

		if(null != error) {

			return true;
		}

		if(value.length() <= 0 ) {

			error = new ValidationError("validation.does.not.start.with.alphabet",new Object[]{fieldName});

			return true;
		}

		char c = value.charAt(0);

		if(('a' <= c && c <= 'z')
				|| ('A' <= c && c <= 'Z')
				|| (isWildCardCharAllowed && '*' == c)) {

			return false;
		}
		else {

			error = new ValidationError("validation.does.not.start.with.alphabet",new Object[]{fieldName});

			return true;
		}
	}

	/**
	 * Checks to see if value is a standard one - upper, lower case alphabets followed by _ or number.
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * 
	 * @return true, if value is an invalid standard name
	 */
	public boolean isInvalidStandardName(boolean isNullAllowed,boolean isZeroLengthAllowed) {

		return isInvalidStandardName(isNullAllowed, isZeroLengthAllowed,false);
	}

	/**
	 * Checks to see if value is a standard one - upper, lower case alphabets followed by _ or number.
	 * With an extra flag to allow a single '*' in value
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * @param isWildCardCharAllowed the is WildCard Char allowed
	 * 
	 * @return true, if value is an invalid standard name
	 */
	public boolean isInvalidStandardName(boolean isNullAllowed,boolean isZeroLengthAllowed
			,boolean isWildCardCharAllowed) {

		if(null != error) {

			return true;
		}

		// Null must be tested before zero length, since isZeroLength reads value.length(). When
		// null or empty is allowed, the error that isNull or isZeroLength just set is cleared
		// before returning false.
		if(isNull()) {

			if(isNullAllowed) {

				clearError();

				return false;
			}
			else {

				return true;
			}
		}

		if(isZeroLength()) {

			if(isZeroLengthAllowed) {

				clearError();

				return false;
			}
			else {

				return true;
			}
		}

		// The remaining checks do not return early. Because errors are sticky, the first one to
		// fail decides the reported error.
		lengthNotInLimits(1,50);

		allSpaces();

		if(!isWildCardCharAllowed) {

			hasInvalidCharacters(LOWER_A_Z + UPPER_A_Z + NUMBERS_0_9 + "_");
		}
		else {

			hasInvalidCharacters(LOWER_A_Z + UPPER_A_Z + NUMBERS_0_9 + "_" + "*");

			// More than one '*' is rejected, while a single '*' anywhere in the value passes.
			int numberOfWildCardChars = getNumberOfOccurances('*');

			if(numberOfWildCardChars > 1){
				// This error carries no field name argument.
				error = new ValidationError("validation.more.wildcard.characters");
			}
		}

		return hasError();
	}

	/**
	 * Checks to see if value is a standard display one - upper, lower case alphabets ( starting with one of them) followed by _, space or number.
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * 
	 * @return true, if value is an invalid standard name
	 */
	public boolean isInvalidStandardDisplayName(boolean isNullAllowed,boolean isZeroLengthAllowed) {

		return isInvalidStandardDisplayName(isNullAllowed, isZeroLengthAllowed, false);
	}

	/**
	 * Checks to see if value is a standard display one - upper, lower case alphabets ( starting with one of them) followed by _, space or number.
	 * With an extra flag to allow a single '*' in value
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * @param isWildCardCharAllowed the is WildCard Char allowed
	 * 
	 * @return true, if value is an invalid standard name
	 */
	public boolean isInvalidStandardDisplayName(boolean isNullAllowed,boolean isZeroLengthAllowed
			,boolean isWildCardCharAllowed) {

		if(null != error) {

			return true;
		}

		if(isNull()) {

			if(isNullAllowed) {

				clearError();

				return false;
			}
			else {

				return true;
			}
		}

		if(isZeroLength()) {

			if(isZeroLengthAllowed) {

				clearError();

				return false;
			}
			else {

				return true;
			}
		}

		lengthNotInLimits(1,50);

		allSpaces();

		// The wildcard flag also lets '*' be the first character, where a letter is otherwise
		// required.
		doesNotStartWithAlphabet(isWildCardCharAllowed);

		if(!isWildCardCharAllowed) {

			hasInvalidCharacters(LOWER_A_Z + UPPER_A_Z + NUMBERS_0_9 + "_" + " ");
		}
		else {

			hasInvalidCharacters(LOWER_A_Z + UPPER_A_Z + NUMBERS_0_9 + "_" + " " + "*");

			int numberOfWildCardChars = getNumberOfOccurances('*');

			if(numberOfWildCardChars > 1){
				error = new ValidationError("validation.more.wildcard.characters");
			}
		}

		return hasError();
	}

	/**
	 * Gets the number of occurances of a character in the value string.
	 * @param c the character to find
	 * @return the number of occurances
	 */
	private int getNumberOfOccurances(char c) {
		int numberOfOccurances = 0;
		// A null value counts as zero occurrences instead of throwing.
		if (null == value) {
			return numberOfOccurances;
		}
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) == c) {
				numberOfOccurances++;
			}
		}
		return numberOfOccurances;
	}  

	/**
	 * Checks to see if value is a standard description one 
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * 
	 * @return true, if value is an invalid standard description
	 */
	public boolean isInvalidStandardDescription(boolean isNullAllowed,boolean isZeroLengthAllowed) {

		if(null != error) {

			return true;
		}

		if(isNull()) {

			if(isNullAllowed) {

				clearError();

				return false;
			}
			else {

				return true;
			}
		}

		if(isZeroLength()) {

			if(isZeroLengthAllowed) {

				clearError();

				return false;
			}
			else {

				return true;
			}
		}

		lengthNotInLimits(1,200);

		allSpaces();

		// startsWithAlphaNumericChar
		startsWithNonAlphaNumericChar();

		hasInvalidCharacters(LOWER_A_Z + UPPER_A_Z + NUMBERS_0_9 + "_" + " " +
				"-" + "." + ",");

		return hasError();
	}

	/**
	 * Checks to see if value is a valid password
	 *
	 * @return true, if value is an invalid password
	 */
	public boolean isInvalidStandardPassword() {

		return isInvalidStandardPassword(false, false);
	}

	/**
	 * Checks to see if value is a valid password given a flad to ALlow Null and a flag to allow zero length
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * 
	 * @return true, if value is an invalid password
	 */
	public boolean isInvalidStandardPassword(boolean isNullAllowed, boolean isZeroLengthAllowed) {

		if(null != error) {

			return true;
		}

		if(isNull()) {

			if(isNullAllowed) {

				clearError();

				return false;
			}
			else {

				return true;
			}
		}

		// Zero length is allowed through the 0 to 50 limit, not by a separate check. Otherwise six
		// characters is the minimum. Spaces may appear inside a password but not make up all of
		// it.
		if(isZeroLengthAllowed) {

			lengthNotInLimits(0,50);
		}
		else {

			lengthNotInLimits(6,50);
		}

		allSpaces();

		hasInvalidCharacters(LOWER_A_Z + UPPER_A_Z + NUMBERS_0_9 + "_" + 
				"!" + "@" + "#" + "$" + "%" + "^" + "*" + "-" + "|" + " ");

		return hasError();
	}

	/**
	 * Checks to see if value is a valid phone number given a flag to check how whether NULL and whether LENGTH 0 are allowed
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * 
	 * @return true, if value is an invalid standard phone number
	 */
	public boolean isInvalidStandardPhoneNumber(boolean isNullAllowed, boolean isZeroLengthAllowed) {

		if(null != error) {

			return true;
		}

		if(isNull()) {

			if(isNullAllowed) {

				clearError();

				return false;
			}
			else {

				return true;
			}
		}

		if(isZeroLength()) {

			if(isZeroLengthAllowed) {

				clearError();

				return false;
			}
			else {

				return true;
			}
		}

		lengthNotInLimits(1,20);

		allSpaces();

		// startsWithAlphaNumericChar
		startsWithNonAlphaNumericChar();

		// startsWithNonAlphaNumericChar lets '_' through, but '_' is not in this set, so a leading
		// '_' still fails here.
		hasInvalidCharacters(NUMBERS_0_9 + "-" + " " +
				LOWER_A_Z + UPPER_A_Z + NUMBERS_0_9 + "-" + "+" + "#" + "(" + ")" );

		return hasError();
	}

	/**
	 * Checks whether the value is a standard channels name string.
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * 
	 * @return true, if is invalid channels name
	 */
	public boolean isInvalidChannelName(boolean isNullAllowed,boolean isZeroLengthAllowed) {

		return isInvalidStandardName(isNullAllowed, isZeroLengthAllowed);
	}

	/**
	 * Checks whether the value is a standard channels caption display string.
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * 
	 * @return true, if is invalid channel display name
	 */
	public boolean isInvalidChannelDisplayName(boolean isNullAllowed,boolean isZeroLengthAllowed) {

		return isInvalidChannelDisplayName(isNullAllowed, isZeroLengthAllowed,false);
	}

	/**
	 * Checks whether the value is a standard channels caption display string.
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * @param isWildCardCharAllowed the is WildCard Char allowed
	 * 
	 * @return true, if is invalid channel display name
	 */
	public boolean isInvalidChannelDisplayName(boolean isNullAllowed,boolean isZeroLengthAllowed, boolean isWildCardCharAllowed) {

		return isInvalidStandardDisplayName(isNullAllowed, isZeroLengthAllowed, isWildCardCharAllowed);
	}

	/**
	 * Checks whether the value is a standard device name string.
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * 
	 * @return true, if is invalid device name
	 */
	public boolean isInvalidDeviceName(boolean isNullAllowed,boolean isZeroLengthAllowed) {

		return isInvalidStandardName(isNullAllowed, isZeroLengthAllowed);
	}

	/**
	 * Checks whether the value is a standard object name string.
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * 
	 * @return true, if is invalid object name
	 */
	public boolean isInvalidObjectName(boolean isNullAllowed,boolean isZeroLengthAllowed) {

		return isInvalidStandardName(isNullAllowed, isZeroLengthAllowed);
	}

	/**
	 * Checks whether is a standard point name
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed

	 * @return true, if is invalid point name
	 */
	public boolean isInvalidPointName(boolean isNullAllowed,boolean isZeroLengthAllowed) {

		return isInvalidStandardName(isNullAllowed, isZeroLengthAllowed);
	}
	/**
	 * Checks whether the value is a standard device caption display string.
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * 
	 * @return true, if is invalid device display name
	 */
	public boolean isInvalidDeviceDisplayName(boolean isNullAllowed,boolean isZeroLengthAllowed) {

		return isInvalidDeviceDisplayName(isNullAllowed, isZeroLengthAllowed,false);
	}

	/**
	 * Checks whether the value is a standard device caption display string.
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * @param isWildCardCharAllowed the is WildCard Char allowed
	 * 
	 * @return true, if is invalid device display name
	 */
	public boolean isInvalidDeviceDisplayName(boolean isNullAllowed,boolean isZeroLengthAllowed, boolean isWildCardCharAllowed) {

		return isInvalidStandardDisplayName(isNullAllowed, isZeroLengthAllowed, isWildCardCharAllowed);
	}

	/**
	 * Checks whether the value is a standard point caption display string.
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * 
	 * @return true, if is invalid point display name
	 */
	public boolean isInvalidPointDisplayName(boolean isNullAllowed,boolean isZeroLengthAllowed) {

		return isInvalidPointDisplayName(isNullAllowed, isZeroLengthAllowed,false);
	}

	/**
	 * Checks whether the value is a standard point caption display string.
	 *
	 * @param isNullAllowed the is null allowed
	 * @param isZeroLengthAllowed the is zero length allowed
	 * @param isWildCardCharAllowed the is WildCard Char allowed
	 * 
	 * @return true, if is invalid point display name
	 */
	public boolean isInvalidPointDisplayName(boolean isNullAllowed,boolean isZeroLengthAllowed, boolean isWildCardCharAllowed) {

		if(null != error) {
			return true;
		}

		if(isNull()) {
			if(isNullAllowed) {
				clearError();
				return false;
			}
			else {
				return true;
			}
		}

		if(isZeroLength()) {
			if(isZeroLengthAllowed) {
				clearError();
				return false;
			}
			else {
				return true;
			}
		}

		lengthNotInLimits(1,50);
		allSpaces();

		doesNotStartWithAlphabet(isWildCardCharAllowed);

		if(!isWildCardCharAllowed) {

			// On top of the display-name set, '/' is allowed in point display names.
			hasInvalidCharacters(LOWER_A_Z + UPPER_A_Z + NUMBERS_0_9 + "_" + " " + "/");
		}
		else {

			hasInvalidCharacters(LOWER_A_Z + UPPER_A_Z + NUMBERS_0_9 + "_" + " " + "/" + "*");
		}

		return hasError();
	}

	/**
	 * Checks whether the point classofication is valid
	 *
	 * @param isNullAllowed the flag to allow NULL
	 * @param isZeroLengthAllowed the flag to allow zero length strings
	 * 
	 * @return true, if is invalid point classification
	 */
	public boolean isInvalidPointClassification(boolean isNullAllowed,boolean isZeroLengthAllowed) {

		if(null != error) {

			return true;
		}

		if(isNull()) {

			if(isNullAllowed) {

				clearError();

				return false;
			}
			else {

				return true;
			}
		}

		if(isZeroLength()) {

			if(isZeroLengthAllowed) {

				clearError();

				return false;
			}
			else {

				return true;
			}
		}

		lengthNotInLimits(1,100);

		// The classification must match one of these names exactly, including case.
		isInvalidValue(new String[] { "Setpoints", "ScheduleOccupancyState", "Dlc", "InvisiblePoints", "ControlPoints", "MonitoringPoints" });

		return hasError();
	}

}
