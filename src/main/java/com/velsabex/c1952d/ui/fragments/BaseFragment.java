/*
 * Base for the app's fragments. It keeps a typed reference to the hosting BaseActivity and
 * forwards title, action-bar, navigation and toast calls to it. It also pairs analytics page start
 * and end calls with resume and pause. The isPause flag is set on pause and cleared on resume, and
 * it keeps toasts from showing while the fragment is not in the foreground.
 */
package com.velsabex.c1952d.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.velsabex.c1952d.ui.activities.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity mActivity;
    protected Context mContext;
    protected boolean isPause;
    protected Handler mUIHandler;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUIHandler = new Handler();
        if (mActivity == null) {
            // This is a fallback for when onAttach has not filled mActivity. The cast throws
            // ClassCastException if the host is not a BaseActivity.
            mActivity = (BaseActivity) getActivity();
        }

    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
        mContext = activity;
    }

    public void onResume() {
        if (mActivity == null) {
            mActivity = (BaseActivity) getActivity();
        }

        isPause = false;
        super.onResume();
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart(getUmengName());// 统计页面
    }

    public void onPause() {
        isPause = true;
        super.onPause();
        MobclickAgent.onPause(mContext);
        MobclickAgent.onPageEnd(getUmengName());
    }

    public void setTitle(CharSequence title) {
        mActivity.setTitle(title);
    }

    public void addLeftActionItem(View v) {
        mActivity.addLeftActionItem(v);
    }

    public void addRightActionItem(View v) {
        mActivity.addRightActionItem(v);
    }

    public void toActivity(Class<?> activity) {
        mActivity.toActivity(activity);
    }

    public void toast(String text) {
        // Toasts are dropped silently while paused.
        if (!isPause) {
            mActivity.toast(text);
        }
    }

    public void toast(int res) {
        toast(getString(res));

    }

    /**
     * This is the page name handed to the analytics page start and end calls in onResume and
     * onPause.
     */
    protected abstract String getUmengName();
}
