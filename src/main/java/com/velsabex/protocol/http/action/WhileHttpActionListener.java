/*
 * Listener whose success callback also receives a while id and code; the inherited one-argument
 * onSuccess does nothing.
 */
package com.velsabex.protocol.http.action;

public abstract class WhileHttpActionListener<T> extends HttpActionListener
{

    @Override
    public void onSuccess(Object responses)
    {
    }

    public abstract void onSuccess(T object, String whileid,  int code);

    @Override
    public abstract void onFailure(int errorCode, String errorMsg);


}
