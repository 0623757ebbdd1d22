/*
 * Computes SASL responses without a server: every round's challenge is the password's own bytes,
 * and the Base64 text of the first response is returned. main first looks for a session key stored
 * in the KS_MSG preference and reuses it while its period has not run out. Otherwise it runs the
 * salted-password handler with the login password. Results pass through the static fields
 * global_ks, resultString1 and resultString2, so each call overwrites what the previous one left.
 */
package com.velsabex.c1952d.sdk;

import android.text.TextUtils;
import android.util.Base64;

import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.security.sasl.Sasl;
import com.velsabex.security.sasl.UserPasswordCallbackHandler;
import com.velsabex.security.sasl.UserSaltedPasswordCallbackHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;

public class SaslClientDemo11 {

	static String global_ks = null;
	/**
	 * resultString1 holds the Base64 of the step-zero response, and resultString2 holds the Base64
	 * of any later one. Neither is reset per call, so a run with no step-zero response returns the
	 * previous call's value.
	 */
	static String resultString1 = null;
	static String resultString2 = null;

	/**
	 * Does nothing; responses are kept in resultString1 and resultString2 instead.
	 */
	public static void send(byte[] buf, String ir) {
	}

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

	/**
	 * Decodes its argument as Base64. Client_Auth Base64-encodes the password before calling, so
	 * the round trip yields password.getBytes() in the default charset.
	 */
	public static byte[] recieve(String passwd) {
		String s;
		byte challenge[];
		s = passwd;
		challenge = Base64.decode(s, Base64.NO_WRAP);
		return challenge;
	}

	public static String Client_Auth(String mech, final String username,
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
		server_firstround = (initial) ? false : true;
		// 每一轮交换消息
		int step = 0;
		while (!sc.isComplete()) {

			// 挑战数据直接取自密码
			if (!initial && server_firstround) {
				challenge = recieve(Base64.encodeToString(password.getBytes(),
						Base64.NO_WRAP));
				server_firstround = false;
			}

			if (server_firstround) {
				challenge = recieve(Base64.encodeToString(password.getBytes(),
						Base64.NO_WRAP));
			}
			response = sc.evaluateChallenge(challenge);
			if (response != null) {
				if (step == 0) {
					resultString1 = Base64.encodeToString(response, Base64.NO_WRAP);
				} else {
					resultString2 = Base64.encodeToString(response, Base64.NO_WRAP);
				}
			}
			step++;
			// 有初始响应时，之后每轮先接收挑战
			if (initial) {
				server_firstround = true;
			}
		}

		// The key, timestamp and period are only logged and kept in global_ks. The timestamp is in
		// seconds and is multiplied by 1000 for Date.
		String ks = (String) sc.getNegotiatedProperty("SERVER_SESSION_KEY");

		if (ks != null) {
			global_ks = ks;
			String timestamp = (String) sc
					.getNegotiatedProperty("SERVER_SESSION_TIMESTAMP");
			System.out.println("Session TimeStamp=" + timestamp);
			Date date = new Date(Long.valueOf(timestamp) * 1000);
			System.out.println("Session TimeStamp=" + date.toString());
			String period = (String) sc
					.getNegotiatedProperty("SERVER_SESSION_PERIOD");
			System.out.println("Session Period=" + period);
		}
		return resultString1;
	}

	/**
	 * Returns resultString1 from whichever branch ran. In the session-key branch, Client_Auth
	 * still sets it as a side effect, although its return value is dropped.
	 */
	public static String main(String user, String pd) throws Exception {
		final String username = user;
		final String userpwd = pd;
		String val = SharedPreferencesHelper.getInstance().getStringValue(
				ConfigValueTag.KS_MSG);
		// Reset on every call, so only a key that passes the expiry check below is used, never one
		// left in memory by an earlier call.
		global_ks = null;
		if (!TextUtils.isEmpty(val)) {
			CustomLog.i("KS_MSG", global_ks);
			// 格式: 会话密钥,时间戳,有效期，每段前两个字符为前缀
			String str[] = val.split(",");
			if (str.length == 3) {
				long time = new Long(str[1].substring(2, str[1].length()))
						* 1000;
				long timeout = new Long(str[2].substring(2, str[2].length())) * 1000;
				// Keeps the key only if more than 5 seconds of its period remain. With a time of
				// 1000 s, a period of 3600 s and now at 4000 s, the elapsed 3,000,000 ms plus 5000
				// is below 3,600,000, so the key is kept. At 4596 s the sum is 3,601,000, and the
				// key is dropped.
				if ((System.currentTimeMillis() - time) + 5000 < timeout) {
					global_ks = str[0].substring(2, str[0].length());
				}

			}
		}
		if (TextUtils.isEmpty(global_ks)) {
			CallbackHandler el = new UserSaltedPasswordCallbackHandler(
					username, userpwd);
			// Both branches use CRAM-MD5-HASH. Only the handler and the string used as the
			// challenge differ.
			resultString1 = Client_Auth("CRAM-MD5-HASH", username, userpwd, el);
		} else {
			CallbackHandler el = new UserPasswordCallbackHandler(username,
					global_ks);
			Client_Auth("CRAM-MD5-HASH", username, global_ks, el);
		}
		return resultString1;
	}
}
