/* Stand-in for the harmony auth API's PasswordCallback (served by no registry): asks for a password, kept as a copy
 * that clearPassword blanks. */
package org.apache.harmony.javax.security.auth.callback;

import java.util.Arrays;

public class PasswordCallback implements Callback {

	private final String prompt;
	private char[] password;

	/**
	 * Unlike the library class, this one takes no echo flag and does not reject a null or empty
	 * prompt.
	 */
	public PasswordCallback(String prompt) {
		this.prompt = prompt;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPassword(char[] password) {
		this.password = password == null ? null : password.clone();
	}

	public char[] getPassword() {
		return password == null ? null : password.clone();
	}

	public void clearPassword() {
		if (password != null) {
			Arrays.fill(password, ' ');
		}
	}
}
