/*
 * Carries one diagnosis result: update time, scores and message as strings, plus parts, items and
 * error codes as lists. Strings start empty and lists start null, so callers must null-check any
 * list that was never set. Getters return and setters keep the very list reference, so a change
 * made through one side shows in the other.
 */
package com.velsabex.c1952d.sdk.model;

import java.util.List;

public class DiagnosisInfo {
	private String updateTime = "";
	private String scores = "";
	private String message = "";
	private List<PartListInfo> partList = null;
	private List<PartListInfo> itemList = null;
	private List<EstimateInfo> errorCodeList = null;

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getScores() {
		return scores;
	}

	public void setScores(String scores) {
		this.scores = scores;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<PartListInfo> getPartList() {
		return partList;
	}

	public void setPartList(List<PartListInfo> partList) {
		this.partList = partList;
	}

	public List<PartListInfo> getItemList() {
		return itemList;
	}

	public void setItemList(List<PartListInfo> itemList) {
		this.itemList = itemList;
	}

	public List<EstimateInfo> getErrorCodeList() {
		return errorCodeList;
	}

	public void setErrorCodeList(List<EstimateInfo> errorCodeList) {
		this.errorCodeList = errorCodeList;
	}

}
