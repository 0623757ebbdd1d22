/*
 * A mutable holder filled through setters. requestID can be set but has no getter here.
 * resultObject is untyped, so callers cast it to the type their API id parses to, as DBController
 * does.
 */
package com.velsabex.c1952d.sdk.model;

/**
 * Result of one HTTP call as HttpJsonParse reads it: resultCode 1 is success, resultObject holds
 * the parsed data and requestID the msgId of the HttpWorkTask that made the call.
 */
public class ResultInfo {
	private int resultCode;
	private String message;
	private Object resultObject;
	private int requestID;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getResultObject() {
		return resultObject;
	}

	public void setResultObject(Object resultObject) {
		this.resultObject = resultObject;
	}

	public void setRequestID(int requestID) {
		this.requestID = requestID;
	}
}
