/*
 * Common base of the managers: each implements onCreate and onDestroy, reaches other managers
 * through ManagerFactory, and can show a toast on the screen in front.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.utils.AppUtils;

/**
 * Base of the managers ManagerFactory keeps, one of each; the factory sets context before
 * onCreate.
 */
public abstract class BaseManager {
    protected Context context;

    public abstract void onCreate(Context context);

    public abstract void onDestroy();

    public BaseManager getManager(Context context, Class<? extends BaseManager> cls) {
        return ManagerFactory.getInstance().getManager(context, cls);
    }

    public void showToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The toast is shown only while the app is in the foreground, on whatever activity
        // BaseApplication holds as current.
        if (AppUtils.isForeground(BaseApplication.getApplication()))
            AppUtils.showToastInfo(BaseApplication.getApplication().getCurrentActivity(), text);
    }
}
