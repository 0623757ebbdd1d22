/*
 * Runs the client side of a two-step CRAM-MD5-HASH exchange as a small state machine driven by
 * evaluateChallenge. The first call ignores the server's data and builds its own random,
 * timestamped token. It digests that token with the stored password and returns the username,
 * digest and token, then clears the password. The second call parses the server's comma-separated
 * outcome into a map of session values, which getNegotiatedProperty reads under the SaslConstants
 * keys, and marks the exchange complete. Any further call throws.
 */
package com.velsabex.security.sasl.cramhash;

import com.velsabex.security.sasl.SaslConstants;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.sasl.SaslException;

/**
 * The actual client implementation of the CRAM-MD5 protocol. Stores the user's
 * password between challenges.
 */

final class CramMD5HashClient extends CramMD5HashBase implements SaslClient {
	/**
	 * The mechanism name for the SASL protocol.
	 */
	public static final String MECHANISM = "CRAM-MD5-HASH";
	/**
	 * The US-ASCII character set that is used to convert strings into client
	 * responses in several places.
	 */
	static final Charset ASCII = Charset.forName("ASCII");

	/**
	 * Represent the state of the client as it continues through the challenges.
	 */
	enum State {
		INITIAL, SERVER_FIRST_RECEIVE, COMPLETE
	}

	/**
	 * The username is preserved between challenges.
	 */
	private final String username;
	/**
	 * the client nonce that was created.
	 */
	private final String _clientNonce = UUID.randomUUID().toString();

	/**
	 * Moves only forward, from INITIAL to SERVER_FIRST_RECEIVE to COMPLETE; it is not changed when
	 * a step throws, so a failed first step leaves the client in INITIAL.
	 */
	private State _state = State.INITIAL;

	private final String _mechanism;

	/**
	 * Holds the session values from the outcome message; it stays empty until the second step and
	 * keeps only the fields found in their expected position.
	 */
	private final Map<String, String> _map;

	/**
	 * Constructor grabs the username and the password.
	 */
	CramMD5HashClient(String authID, byte[] pw) throws SaslException {
		if (authID == null || pw == null)
			throw new SaslException(
					"CRAM-MD5: authentication ID and password must be specified");
		_mechanism = MECHANISM;
		username = authID;
		this.pw = pw;
		_map = new HashMap<String, String>();
	}

	public boolean hasInitialResponse() {
		return true;
	}

	public String getMechanismName() {
		return _mechanism;
	}

	/**
	 * Builds the token '<' random '.' millis '>' in UTF-8; since nextLong can be negative, a
	 * random of -42 at time 1000 gives "<-42.1000>".
	 */
	private byte[] initialResponse() throws SaslException {
		byte[] initialResponse;
		try {
			// Create the challenge
			SecureRandom random = new SecureRandom();
			long rand = random.nextLong();
			long timestamp = System.currentTimeMillis();

			StringBuffer buf = new StringBuffer();
			buf.append('<');
			buf.append(rand);
			buf.append('.');
			buf.append(timestamp);
			buf.append('>');
			initialResponse = (byte[]) buf.toString().getBytes("UTF8").clone();

		} catch (UnsupportedEncodingException e) {
			// Rethrow as SaslException
			throw new SaslException(e.getMessage(), e);
		}

		return initialResponse;
	}

	/**
	 * Reads the fields by position, not by name: "k=ab,t=17,l=60" stores ab, 17 and 60, while
	 * "t=17,k=ab,l=60" stores only the period. Fewer than three fields store nothing, and no error
	 * is raised.
	 */
	private void evaluateOutcome(byte[] challenge) throws SaslException {
		String[] parts = new String(challenge, ASCII).split(",");
		if (parts.length >= 3) {
			int length = parts.length;
			if (parts[0].startsWith("k=")) {
				_map.put(SaslConstants.SERVER_SESSION_KEY, parts[0].substring(2));
			}
			if (parts[1].startsWith("t=")) {
				_map.put(SaslConstants.SERVER_SESSION_TIMESTAMP, parts[1].substring(2));
			}
			if (parts[2].startsWith("l=")) {
				_map.put(SaslConstants.SERVER_SESSION_PERIOD, parts[2].substring(2));
			}

		}
	}

	public byte[] evaluateChallenge(byte[] challengeData) throws SaslException {
		byte[] response;

		switch (_state) {
		case INITIAL:
			// The server's challenge bytes are not used here; the client supplies its own token in
			// the response.
			response = calculateChallenge(challengeData);
			_state = State.SERVER_FIRST_RECEIVE;
			break;
		case SERVER_FIRST_RECEIVE:
			evaluateOutcome(challengeData);
			// Completing the exchange sends an empty response.
			response = new byte[0];
			_state = State.COMPLETE;
			completed = true;
			break;
		default:
			throw new SaslException("No challenge expected in state " + _state);
		}

		return response;
	}

	/**
	 * Perform all the steps to create the client's challenge response.
	 */
	private byte[] calculateChallenge(byte[] challengeData)
			throws SaslException {
		try {
			byte[] initResponse = initialResponse();

			// The password must still be present for this digest because clearPassword runs right
			// after; the state machine allows this step only once.
			String digest = HMAC_MD5(pw, initResponse);

			// At this point, the password is no longer necessary, so remove its
			// characters from the array.
			clearPassword();

			// Send back the username and the digest to the server.
			String resp = (new StringBuilder(String.valueOf(username)))
					.append(" ").append(digest).append(" ")
					.append(new String(initResponse)).toString();
			// The logged and returned text is the username, digest and token joined by single
			// spaces, for example "user <digest> <-42.1000>".
			logger.log(Level.FINE, "CRAMCLNT02:Sending response: {0}", resp);

			return resp.getBytes("UTF8");
		} catch (NoSuchAlgorithmException e) {
			// Marks the exchange aborted before rethrowing as SaslException; _state stays INITIAL.
			aborted = true;
			throw new SaslException("MD5 algorithm not available on platform",
					e);

		} catch (UnsupportedEncodingException e) {
			aborted = true;
			throw new SaslException("UTF8 not available on platform", e);
		}
	}

	/**
	 * Returns null for any name that evaluateOutcome did not store, including every name before
	 * the exchange completes.
	 */
	public Object getNegotiatedProperty(String propName) {
		return (String) _map.get(propName);
	}

}
