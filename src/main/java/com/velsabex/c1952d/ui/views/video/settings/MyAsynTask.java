/*
 * Runs doInBack on a new thread, with preTask before it on the caller's thread and postTask after
 * it, delivered through a Handler message.
 */
package com.velsabex.c1952d.ui.views.video.settings;

import android.os.Handler;
import android.os.Message;

public abstract class MyAsynTask {

    /**
     * A Handler built with no Looper binds to the thread that constructs this task, so postTask
     * runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            postTask();
        }
    };

    public abstract void preTask();

    public abstract void doInBack();

    public abstract void postTask();

    public void excute() {
        preTask();
        new Thread() {
            public void run() {
                doInBack();
                // The message is sent only after doInBack returns, so postTask follows the
                // background work.
                handler.sendEmptyMessage(0);
            }
        }.start();
    }
}
