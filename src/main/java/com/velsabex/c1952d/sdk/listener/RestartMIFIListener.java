/*
 * Restart callbacks: success carries no data, and the error callback carries a sign.
 */
package com.velsabex.c1952d.sdk.listener;

public interface RestartMIFIListener {
	public void onReceiveRestartMIFIResult();
	public void onReceiveRestartMIFIResultErr(String sign);
}
