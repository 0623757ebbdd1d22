/*
 * Minimal character source that the parser pulls from, one char per read().
 */
package com.velsabex.c1952d.logic.auth.json.input;

import java.io.Closeable;
import java.io.IOException;

public interface ParserInput extends Closeable {

	char read() throws IOException;

}
