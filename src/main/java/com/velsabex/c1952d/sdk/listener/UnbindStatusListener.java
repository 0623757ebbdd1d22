/*
 * Bind-status callbacks: result, status and sign strings, or an error call with no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

public interface UnbindStatusListener {
	public void onReceivebindStatusResult(String result,String status,String sign);
	public void onReceivebindStatusResultErr();
}
