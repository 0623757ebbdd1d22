/* Stand-in for the harmony SASL API's SaslException (served by no registry): the failure of a SASL exchange. */
package org.apache.harmony.javax.security.sasl;

import java.io.IOException;

/**
 * Lacks the library's no-argument constructor.
 */
public class SaslException extends IOException {

	private static final long serialVersionUID = 1L;

	public SaslException(String detail) {
		super(detail);
	}

	public SaslException(String detail, Throwable ex) {
		super(detail, ex);
	}
}
