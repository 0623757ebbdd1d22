/* Stand-in for the harmony auth API's NameCallback (served by no registry): asks for a user name. */
package org.apache.harmony.javax.security.auth.callback;

public class NameCallback implements Callback {

	private final String prompt;
	private String name;

	/**
	 * Accepts any prompt, null or empty included; the javax NameCallback this API mirrors throws
	 * IllegalArgumentException for a null or empty prompt.
	 */
	public NameCallback(String prompt) {
		this.prompt = prompt;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
