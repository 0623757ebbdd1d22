/*
 * Feeds a char array to the parser one character at a time, and returns Constant.EOF after the
 * last one and on every later call.
 */
package com.velsabex.c1952d.logic.auth.json.input;

import com.velsabex.c1952d.logic.auth.json.Constant;

import java.io.IOException;

public class CharArrayParserInput implements ParserInput {

	private final char[] chars;

	private int index = 0;

	private final int length;

	public CharArrayParserInput(char[] chars) {
		this.chars = chars;
		this.length = chars.length;
	}

	public void close() throws IOException {

	}

	public char read() {
		if (index < length) {
			return chars[index++];
		}
		return Constant.EOF;
	}
}
