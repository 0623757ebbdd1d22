/*
 * Holds one error-code entry as three strings. Each starts empty, so a getter returns "" rather
 * than null unless a setter has stored null.
 */
package com.velsabex.c1952d.sdk.model;

public class EstimateInfo {
	// 故障码
	private String ecuid = "";
	// 故障描述
	private String ecuName = "";
	// 是否警告
	private String isWarn = "";

	public String getEcuid() {
		return ecuid;
	}

	public void setEcuid(String ecuid) {
		this.ecuid = ecuid;
	}

	public String getEcuName() {
		return ecuName;
	}

	public void setEcuName(String ecuName) {
		this.ecuName = ecuName;
	}

	public String getIsWarn() {
		return isWarn;
	}

	public void setIsWarn(String isWarn) {
		this.isWarn = isWarn;
	}

}
