/*
 * Character constants for the JSON parser: the structural tokens, plus the sentinel that the input
 * classes return once exhausted.
 */
package com.velsabex.c1952d.logic.auth.json;

public class Constant {

	public static final char EOF = Character.MAX_VALUE;

	public static final char LBRACKET = '[';
	public static final char RBRACKET = ']';
	public static final char LBRACE = '{';
	public static final char RBRACE = '}';
	public static final char COMMA = ',';
	public static final char COLON = ':';
	public static final char QUOTE = '"';
}
