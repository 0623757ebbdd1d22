/*
 * Callback for a result: a typed success value, or an error code with a message.
 */
package com.velsabex.protocol.http;

public abstract class ActionListener<T> {

	public abstract void onSuccess(T t);
	public abstract void onFailure(int errorCode,String errMsg);
}
