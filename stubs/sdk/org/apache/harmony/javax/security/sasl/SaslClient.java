/* Stand-in for the harmony SASL API's SaslClient (the javax.security.sasl API in the harmony package, served by no
 * registry): the members the project's CRAM-MD5-HASH client and its callers use. */
package org.apache.harmony.javax.security.sasl;

/**
 * Lacks the library's wrap, unwrap and dispose methods.
 */
public interface SaslClient {

	String getMechanismName();

	boolean hasInitialResponse();

	byte[] evaluateChallenge(byte[] challenge) throws SaslException;

	boolean isComplete();

	Object getNegotiatedProperty(String propName);
}
