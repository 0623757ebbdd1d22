/*
 * Base for response parsers: a subclass turns a ShortyHttpResponse into callbacks on a plain
 * listener through parse, or on a WhileHttpActionListener with a while id and code through
 * parseWhile, and can use the Handler given by setHandler.
 */
package com.velsabex.protocol.http.base;

import android.os.Handler;

import com.velsabex.protocol.http.action.HttpActionListener;
import com.velsabex.protocol.http.action.ShortyHttpResponse;
import com.velsabex.protocol.http.action.WhileHttpActionListener;

import org.json.JSONException;

public abstract class BaseParse
{

    protected Handler handler;

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public abstract void parse(ShortyHttpResponse response,
            HttpActionListener listener) throws JSONException;

    public abstract void parseWhile(ShortyHttpResponse response,
            WhileHttpActionListener listener, String whileid, int code) throws JSONException;
}
