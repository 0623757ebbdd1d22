/*
 * Shared key names under which the CRAM-MD5 client stores session values parsed from the server's
 * outcome message.
 */
package com.velsabex.security.sasl;

public class SaslConstants {

	public final static String SERVER_SESSION_KEY = "SERVER_SESSION_KEY";
	public final static String SERVER_SESSION_TIMESTAMP = "SERVER_SESSION_TIMESTAMP";
	public final static String SERVER_SESSION_PERIOD = "SERVER_SESSION_PERIOD";
}
