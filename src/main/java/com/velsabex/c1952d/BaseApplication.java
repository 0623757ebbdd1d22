/*
 * Keeps app-wide state for the screens: a static handle to the single Application object, the
 * activities registered through addActivity and removeActivity, the current screen and the main
 * screen. onCreate has to run before getApplication returns anything but null. It builds the
 * shared CacheManager only when the current process is the package's own process. exitApp finishes
 * every tracked activity before ManagerFactory.destroy tears the managers down.
 */
package com.velsabex.c1952d;

import android.app.Activity;
import android.app.Application;

import com.velsabex.c1952d.logic.manager.CacheManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.ui.MainActivity;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object: keeps the open screens and the one in front, and sets up what the
 * screens share (the image loader through CacheManager) in the app's main process.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private final List<Activity> activities = new ArrayList<Activity>();
    private BaseActivity currentActivity;
    private MainActivity mainActivity;
    /**
     * When the app came to the foreground; null while it is in the background.
     */
    public String appStartTime;

    public static BaseApplication getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any manager is built, so code reached from here on can already call
        // getApplication.
        instance = this;
        // CommandService runs in a process of its own, which needs none of the screens' managers.
        if (getPackageName().equals(AppUtils.getCurProcessName(this))) {
            // The returned manager is discarded; the call is made so the factory creates and keeps
            // a CacheManager.
            ManagerFactory.getInstance().getManager(this, CacheManager.class);
        }
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public boolean haveActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // Exact class match, so an instance of a subclass of cls does not count.
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }

    public void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }

    public void finishAllActivity() {
        // Loops over a copy so that removeActivity calls made while finishing cannot change the
        // list under the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Clears afterwards so no finished activity is left in the list.
        activities.clear();
    }

    public void exitApp() {
        finishAllActivity();
        ManagerFactory.destroy();
    }
}
