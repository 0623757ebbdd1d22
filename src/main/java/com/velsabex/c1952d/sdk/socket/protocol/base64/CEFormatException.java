/*
 * An IOException subclass whose only addition is a message-taking constructor.
 */
package com.velsabex.c1952d.sdk.socket.protocol.base64;

import java.io.IOException;

public class CEFormatException extends IOException {
	private static final long serialVersionUID = 1L;

	public CEFormatException(String s) {
		super(s);
	}
}
