/* Stand-in for the harmony auth API's UnsupportedCallbackException (served by no registry): a handler met a callback
 * it does not know. */
package org.apache.harmony.javax.security.auth.callback;

public class UnsupportedCallbackException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Callback callback;

	public UnsupportedCallbackException(Callback callback) {
		this.callback = callback;
	}

	public Callback getCallback() {
		return callback;
	}
}
