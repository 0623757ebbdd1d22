/*
 * seq, content and success are plain strings; checking success means comparing the text with "1",
 * since nothing here converts it.
 */
package com.velsabex.c1952d.sdk.model;

/**
 * One line of the bind-device reply: success "1" means the step went through.
 */
public class RegisterEquipRetModel {
	private String seq;
	private String content;
	private String success;

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}
}
