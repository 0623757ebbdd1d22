/* Stand-in for the harmony auth API's Callback (served by no registry): what a CallbackHandler is asked to fill in. */
package org.apache.harmony.javax.security.auth.callback;

public interface Callback {
}
