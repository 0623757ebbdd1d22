/*
 * Callback for HTTP outcomes: subclasses receive a result string on success or an error code and
 * message on failure, with separate pairs for general, GET and POST requests.
 */
package com.velsabex.protocol.http.client.listener;

public abstract class HttpResponse {
	public abstract void success(String result);
	public abstract void failed(int errorCode, String errorMsg);
	public abstract void getSuccess(String result);
	public abstract void getFailed(int errorCode, String errorMsg);
	public abstract void postSuccess(String result);
	public abstract void postFailed(int errorCode, String errorMsg);
}
