/*
 * Sends one result to one of two abstract handlers according to a success flag; subclasses supply
 * both handlers and may set the protected tag.
 */
package com.velsabex.protocol.thread;

/**
 * Receives the outcome of a piece of work: notify(data, true) goes to onSucceed, notify(data, false)
 * to onError, on the thread that calls notify.
 */
public abstract class Callback<T> {
    protected Object tag;

    public Object getTag() {
        return tag;
    }

    /**
     * Because of erasure the cast checks nothing here; a wrongly typed data fails only once a
     * subclass uses it as its concrete T.
     */
    @SuppressWarnings("unchecked")
    public void notify(Object data, boolean success) {
        if (success) {
            onSucceed((T) data);
        } else {
            onError(data);
        }
    }

    protected abstract void onSucceed(T data);

    protected abstract void onError(Object data);
}
