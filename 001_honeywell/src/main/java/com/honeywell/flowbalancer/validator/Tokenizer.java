/*
 * Splits a string on a delimiter of one or more characters. Empty tokens between delimiters are
 * kept, but a trailing empty token is not.
 */
package com.honeywell.flowbalancer.validator;

/**
 * Tokenizes a string and returns the tokens using a struct like iterator.
 * 
 */
public class Tokenizer {
	private String str;
	private String delim;

	private int start;
	private int end;

	public Tokenizer(String str, String delim) {
		this.str = str;
		this.delim = delim;
		start = 0;
		end = 0 - this.delim.length();
	}

	/**
	 * Moves to the next token and only then reports it, so each call consumes one token. For
	 * "a,,b" the calls yield "a", "", "b", then false.
	 */
	public boolean hasMoreTokens() {
		start = end + delim.length();

		end = str.indexOf(delim, start);

		if (end < 0)
			end = str.length();

		if ((start >= end) && (end >= str.length())) {
			return false;
		}

		return true;
	}

	public String nextToken() {
		return str.substring(start, end);
	}

	public static void main(String[] args) {
		Tokenizer t = new Tokenizer(args[0], args[1]);
		while (t.hasMoreTokens()) {
			System.out.println(t.nextToken());
		}
	}

}
