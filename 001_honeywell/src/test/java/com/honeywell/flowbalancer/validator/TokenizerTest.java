/*
 * Runs Tokenizer.main on a string and a two-character delimiter and checks the printed tokens. An
 * empty token between adjacent delimiters is kept and a trailing one is dropped. Carriage returns
 * are stripped so the check holds on any line separator.
 */
package com.honeywell.flowbalancer.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class TokenizerTest {

	@Test
	void mainPrintsEachTokenKeepingEmptyOnesButNoTrailingOne() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			Tokenizer.main(new String[] { "a::::b::c::", "::" });
		} finally {
			System.setOut(old);
		}
		assertEquals("a\n\nb\nc\n", buf.toString().replace("\r", ""));
	}
}
