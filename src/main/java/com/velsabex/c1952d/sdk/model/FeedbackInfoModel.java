/*
 * Content, timestamp and type are all kept as text without parsing, so callers compare type with
 * "0" or "1" as strings.
 */
package com.velsabex.c1952d.sdk.model;

/**
 * One feedback entry: type "0" is the user's, "1" a reply.
 */
public class FeedbackInfoModel {
	private String content;
	private String timestamp;
	private String type;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
