/*
 * Exposes a single static factory that forwards every request, with all arguments unchanged, to
 * one shared CramMD5HashClientFactory. CRAM-MD5-HASH is therefore the only mechanism a caller can
 * get here, and which client is returned depends wholly on that factory.
 */
package com.velsabex.security.sasl;

import com.velsabex.security.sasl.cramhash.CramMD5HashClientFactory;

import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.sasl.SaslException;

/**
 * Entry point for the SASL clients of this library.
 */
public class Sasl {

	private static final CramMD5HashClientFactory CRAM_MD5_HASH = new CramMD5HashClientFactory();

	/**
	 * A client for the first of the mechanisms this library knows (CRAM-MD5-HASH), or null when it knows none.
	 */
	public static SaslClient createSaslClient(String[] mechanisms,
			String authorizationId, String protocol, String serverName,
			Map<String, ?> props, CallbackHandler cbh) throws SaslException {
		return CRAM_MD5_HASH.createSaslClient(mechanisms, authorizationId,
				protocol, serverName, props, cbh);
	}
}
