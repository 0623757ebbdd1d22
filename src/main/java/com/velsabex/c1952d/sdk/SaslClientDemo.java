/*
 * Runs a console-driven SASL client exchange. Challenges are typed in as Base64 and decoded, fed
 * to the SaslClient, and each response is Base64-encoded. main chooses the mechanism and callback
 * handler by whether a session key is already held in global_ks. Client_Auth stores any
 * SERVER_SESSION_KEY the exchange negotiates in that field, so a password login can be followed at
 * once by a second exchange that uses the key in place of the password.
 */
package com.velsabex.c1952d.sdk;

import android.util.Base64;

import com.velsabex.security.sasl.Sasl;
import com.velsabex.security.sasl.UserPasswordCallbackHandler;
import com.velsabex.security.sasl.UserSaltedPasswordCallbackHandler;
import com.velsabex.security.sasl.util.DatatypeConverter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;

public class SaslClientDemo {

	/**
	 * Session key shared across calls. It is null until an exchange negotiates one and is never
	 * cleared here, so once set, every later main call takes the session-key path.
	 */
	static String global_ks = null;

	/**
	 * Encodes buf to Base64. When ir is non-null, the mechanism name and a space go in front;
	 * Client_Auth passes a name only for the step-zero response.
	 */
	public static void send(byte[] buf, String ir) {
		System.out.println("Client Output:");
		if (ir != null) {
			String output = ir + " "
					+ DatatypeConverter.printBase64Binary(buf);

		} else
			DatatypeConverter.printBase64Binary(buf);
	}

	/**
	 * Returns null on a read error or at end of input, and recieve hands that result straight to
	 * the decoder.
	 */
	private static String readDataFromConsole(String prompt) {

		BufferedReader br = new BufferedReader(
				new InputStreamReader(System.in));
		String str = null;
		try {
			System.out.print(prompt);
			str = br.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static byte[] recieve() {
		String s;
		byte challenge[];
		s = readDataFromConsole("Enter base64 data from server:");
		challenge = Base64.decode(s, Base64.NO_WRAP);
		System.out.println("S:" + new String(challenge));
		return challenge;
	}

	public static void Client_Auth(String mech, final String username,
			final String password, CallbackHandler cbh) throws Exception {

		boolean initial = false;
		boolean server_firstround = false;

		byte[] challenge = null;
		byte[] response = null;
		// 使用选定的安全机制创建新实例
		SaslClient sc = Sasl.createSaslClient(new String[] { mech }, null,
				"rxmpp", "localhost", null, cbh);
		// 检查是否有初始响应
		initial = sc.hasInitialResponse();
		// A mechanism without an initial response must read a challenge before the first
		// evaluateChallenge call. With an initial response, the first round runs on a null
		// challenge and console reads start from round two.
		server_firstround = (initial) ? false : true;
		// 每一轮交换消息
		int step = 0;
		// The SaslClient decides when the exchange is complete. Each pass evaluates one challenge
		// and may produce one response.
		while (!sc.isComplete()) {

			// 没有初始响应时，第一轮先从服务器接收挑战
			if (!initial && server_firstround) {
				challenge = recieve();
				server_firstround = false;
			}

			if (server_firstround) {
				challenge = recieve();
			}
			response = sc.evaluateChallenge(challenge);
			if (response != null) {
				if (step == 0) {
					send(response, "CRAM-MD5");
				} else {
					send(response, null);
				}
			}
			step++;
			// 有初始响应时，之后每轮先接收服务器挑战
			if (initial) {
				server_firstround = true;
			}
		}

		System.out.println("\ufffd\ufffd\u0228\ufffd\ufffd\ufffd,\ufffd\ufffd\ufffd\u03aa" + sc.isComplete());
		// 一些Sasl服务器还返回会话密钥
		String ks = (String) sc.getNegotiatedProperty("SERVER_SESSION_KEY");

		// The timestamp and period are read only when a session key came back. The timestamp is in
		// seconds, so 1000 becomes 1,000,000 ms for Date. A missing timestamp makes Long.valueOf
		// throw NumberFormatException.
		if (ks != null) {
			global_ks = ks;
			// 会话时间戳和有效期
			String timestamp = (String) sc
					.getNegotiatedProperty("SERVER_SESSION_TIMESTAMP");
			System.out.println("Session TimeStamp=" + timestamp);
			Date date = new Date(Long.valueOf(timestamp) * 1000);
			System.out.println("Session TimeStamp=" + date.toString());
			String period = (String) sc
					.getNegotiatedProperty("SERVER_SESSION_PERIOD");
			System.out.println("Session Period=" + period);

		}

	}

	public static void main(String user, String pd) throws Exception {

		if (global_ks == null) {
			// 初始登陆
			final String username = user;
			final String userpwd = pd;
			// 自定义委托
			CallbackHandler el = new UserSaltedPasswordCallbackHandler(
					username, userpwd);
			// Client_Auth never reads its password argument. Credentials reach the mechanism only
			// through the callback handler built just above.
			Client_Auth("CRAM-MD5-HASH", username, userpwd, el);
		} else {
			final String username = user;
			// 自定义委托
			CallbackHandler el = new UserPasswordCallbackHandler(username,
					pd);
			Client_Auth("CRAM-MD5", username, global_ks, el);
		}
		// 使用会话密钥再次认证
		if (global_ks != null) {

			// Runs right after either branch above. A first login that yields a session key is
			// therefore followed immediately by a CRAM-MD5-HASH exchange that uses the key as the
			// password.
			final String username = user;
			final String userpwd = global_ks;
			// 自定义委托
			CallbackHandler el = new UserPasswordCallbackHandler(username,
					userpwd);
			Client_Auth("CRAM-MD5-HASH", username, userpwd, el);

		}
	}

}
