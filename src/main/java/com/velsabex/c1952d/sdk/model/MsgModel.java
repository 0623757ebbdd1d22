/*
 * Holds one message's fields as strings. Id, type, content, time, read flag and source have
 * getters and setters, while cnum can only be set. It is Serializable so it can travel as an
 * intent extra; with no serialVersionUID declared, the runtime computes one from the class shape.
 */
package com.velsabex.c1952d.sdk.model;

import java.io.Serializable;

/**
 * One message of the message list (HttpJsonParse: occurtime is kept as collecttime); passed to
 * the detail screen as the extra "msg".
 */
public class MsgModel implements Serializable {
	private String msgid;
	private String cnum;
	private String type;
	private String content;
	private String collecttime;
	private String isread;
	private String source;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setCnum(String cnum) {
		this.cnum = cnum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCollecttime() {
		return collecttime;
	}

	public void setCollecttime(String collecttime) {
		this.collecttime = collecttime;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
