/*
 * Checked IOException subtype that carries only a caller-supplied message.
 */
package com.velsabex.protocol.base64;

import java.io.IOException;

public class CEFormatException extends IOException {
	private static final long serialVersionUID = 1L;

	public CEFormatException(String s) { super(s); }
}
