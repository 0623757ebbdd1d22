/*
 * An IOException subclass with no message and no added behaviour.
 */
package com.velsabex.c1952d.sdk.socket.protocol.base64;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
	private static final long serialVersionUID = 1L;
}
