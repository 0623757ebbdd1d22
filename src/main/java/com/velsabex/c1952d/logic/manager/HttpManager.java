/*
 * Owns the connection stack, a cached thread pool and a main-looper Handler, all made in onCreate.
 * The two-argument submit passes its action straight to the stack. The one-argument submit runs
 * the request on the pool and uses the action's parse class, or OpenApiJsonParse when none is
 * given. Any exception there is logged and reported as onFailure(-1, text).
 */
package com.velsabex.c1952d.logic.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velsabex.c1952d.logic.auth.parse.OpenApiJsonParse;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.action.HttpActionListener;
import com.velsabex.protocol.http.action.HttpActionNew;
import com.velsabex.protocol.http.base.BaseParse;
import com.velsabex.protocol.http.client.listener.HttpResponse;
import com.velsabex.protocol.http.stack.HttpConnectionStack;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Carries out HTTP requests over HttpConnectionStack: HttpActions on the caller's thread,
 * HttpActionNews on a pool thread, their replies parsed by the action's parse class and handed to
 * its listener on the main thread.
 */
public class HttpManager extends BaseManager {
    private HttpConnectionStack stack;
    private ExecutorService executor;
    private Handler mainHandler;

    @Override
    public void onCreate(Context context) {
        stack = new HttpConnectionStack("c1952d/" + AppUtils.getAppVersion(context));
        // A cached pool makes threads as needed and reuses idle ones, so requests made at the same
        // time each get a thread.
        executor = Executors.newCachedThreadPool();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued and running requests finish but rejects new ones, so a later submit
        // throws RejectedExecutionException.
        executor.shutdown();
    }

    public void submit(HttpAction action, HttpResponse callback) {
        stack.oldSubmit(action, callback);
    }

    public void submit(final HttpActionNew action) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpActionListener listener = action.getHttpActionListener();
                try {
                    Class<? extends BaseParse> parseClass = action.getParseClass() == null
                            ? OpenApiJsonParse.class : action.getParseClass();
                    // A new parser is made for each request and gets its own handler; the parse
                    // class needs a public no-argument constructor.
                    BaseParse parse = parseClass.newInstance();
                    parse.setHandler(mainHandler);
                    parse.parse(stack.performRequest(action, new HashMap<String, String>()), listener);
                } catch (final Exception e) {
                    Logger.e("HttpManager submit " + action.getUrl() + " " + e);
                    if (listener != null) {
                        final HttpActionListener failed = listener;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the main thread like a normal reply, with -1 and the
                                // exception's text.
                                failed.onFailure(-1, e.toString());
                            }
                        });
                    }
                }
            }
        });
    }
}
