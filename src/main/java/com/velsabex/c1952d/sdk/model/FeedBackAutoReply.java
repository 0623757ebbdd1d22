/*
 * A plain pair of strings, time and content, set and read through accessors with no parsing or
 * checks.
 */
package com.velsabex.c1952d.sdk.model;

/**
 * The automatic reply to a feedback just sent.
 */
public class FeedBackAutoReply {
	private String time;
	private String content;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
