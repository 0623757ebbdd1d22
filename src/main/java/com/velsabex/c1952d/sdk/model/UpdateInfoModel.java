/*
 * Holds the offered update's fields as strings. Version, url, content and updateflag can be read,
 * while packagename and updatetime can only be set. Nothing here compares versions or interprets
 * the flag, so callers decide from the raw strings.
 */
package com.velsabex.c1952d.sdk.model;

/**
 * The app update offered by the platform (content is kept as updateContent).
 */
public class UpdateInfoModel {
	private String version;
	private String url;
	private String packagename;
	private String updatetime;
	private String updateContent;
	private String updateflag;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getUpdateflag() {
		return updateflag;
	}

	public void setUpdateflag(String updateflag) {
		this.updateflag = updateflag;
	}
}
