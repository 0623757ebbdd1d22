/*
 * Extends the Android AsyncTask only to attach a tag, which is fixed in the constructor and read
 * back through getTag.
 */
package com.velsabex.protocol.thread;

/**
 * An android.os.AsyncTask that carries the tag of the caller it runs for.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
    private final Object tag;

    public AsyncTask(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
