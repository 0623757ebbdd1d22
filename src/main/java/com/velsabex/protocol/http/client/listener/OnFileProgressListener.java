/*
 * File transfer callback: progress updates are optional and empty by default, while error and
 * success must be implemented.
 */
package com.velsabex.protocol.http.client.listener;

public abstract class OnFileProgressListener{
	public void onProgressChanged(int progress){}
	public abstract void onError(int errorCode, String errorMsg);
	public abstract void onSuccess(String result);
}
