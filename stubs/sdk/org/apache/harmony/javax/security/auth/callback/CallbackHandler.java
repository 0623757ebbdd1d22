/* Stand-in for the harmony auth API's CallbackHandler (served by no registry): fills in the callbacks it knows. */
package org.apache.harmony.javax.security.auth.callback;

import java.io.IOException;

public interface CallbackHandler {

	void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException;
}
