/*
 * Subclass of BaseMapHelper that only passes the context and handler to its constructor and adds
 * nothing.
 */
package com.velsabex.c1952d.map;

import android.content.Context;
import android.os.Handler;

public class MarkerHelper extends BaseMapHelper {

    public MarkerHelper(Context ctx, Handler handler) {
        super(ctx, handler);

    }
}
