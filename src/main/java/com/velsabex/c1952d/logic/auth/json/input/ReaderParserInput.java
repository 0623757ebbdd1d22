/*
 * Buffers a Reader in 8192-char chunks and hands characters out one at a time, returning
 * Constant.EOF once the Reader reports end of stream.
 */
package com.velsabex.c1952d.logic.auth.json.input;

import com.velsabex.c1952d.logic.auth.json.Constant;

import java.io.IOException;
import java.io.Reader;

public class ReaderParserInput implements ParserInput {

	public static final int BUF_SIZE = 8192;

	private final Reader reader;

	private int index;

	private final char[] cbuf;

	private int clen;

	public ReaderParserInput(Reader reader) throws IOException {
		this.reader = reader;
		cbuf = new char[BUF_SIZE];
		// The first chunk is read here, so construction can block and can throw.
		clen = reader.read(cbuf);
	}

	public char read() throws IOException {
		if (clen != -1) {
			if (index < clen) {
				return cbuf[index++];
			} else {
				index = 0;
				// For example, 10000 chars arrive as chunks of 8192 and then 1808; the next refill
				// returns -1 and EOF follows.
				clen = reader.read(cbuf);
				return read();
			}
		} else {
			return Constant.EOF;
		}
	}

	public void close() throws IOException {
		if (reader != null) {
			reader.close();
		}
	}
}
