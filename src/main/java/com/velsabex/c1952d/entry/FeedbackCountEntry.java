/*
 * Holds a count read from the JSON key count, kept as a String.
 */
package com.velsabex.c1952d.entry;

import com.google.gson.annotations.Expose;

public class FeedbackCountEntry extends BaseEntry {

	@Expose
	public String count = "";

}
