/*
 * Has the same contract as the char-array input, but reads from a String through charAt and yields
 * Constant.EOF once the index reaches its length.
 */
package com.velsabex.c1952d.logic.auth.json.input;

import com.velsabex.c1952d.logic.auth.json.Constant;

import java.io.IOException;

public class StringParserInput implements ParserInput {

	private final String jsonStr;

	private int index;

	private final int length;

	public StringParserInput(String jsonStr) {
		this.jsonStr = jsonStr;
		this.length = jsonStr.length();
	}

	public void close() throws IOException {

	}

	public char read() {
		if (index < length) {
			return jsonStr.charAt(index++);
		}
		return Constant.EOF;
	}

}
