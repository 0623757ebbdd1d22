/*
 * Adds tab-page plumbing to BaseFragment for fragments hosted by MainActivity: a shared loading
 * dialog, the CommEngine taken from the application singleton, a menu button that toggles the
 * host's menu, and a cached root view. onCreateView first resets the host action bar and lets the
 * subclass rebuild its items through initActionBar, then calls onViewRefresh. Only on the first
 * call does it inflate getLayoutId and run initViews. Later calls reuse the same root, so
 * subclasses get initActionBar on every view creation but initViews only once.
 */
package com.velsabex.c1952d.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.ui.activities.MainActivity;
import com.velsabex.c1952d.ui.views.ActionItem;
import com.velsabex.c1952d.ui.views.IOSStyleProgressDialog;

public abstract class BaseTabFragment extends BaseFragment {

    private View mRoot;
    protected IOSStyleProgressDialog mLoadingDialog;
    protected CommEngine mCommEngine;
    private MainActivity mRealActivity;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (null == mLoadingDialog) {
            mLoadingDialog = new IOSStyleProgressDialog(mContext);
        }
        // This throws ClassCastException unless the host is MainActivity; makeMenuActionItem
        // relies on this reference to toggle the menu.
        mRealActivity = (MainActivity) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == mLoadingDialog) {
            mLoadingDialog = new IOSStyleProgressDialog(mContext);
            mLoadingDialog.setMessage("请稍后");
        }
        mCommEngine = ApplicationContext.getSingleInstance().getCommEngine();
    }

    public void showLoading() {
        showLoading("请稍后");
    }

    public void showLoading(String msg) {
        showLoading(msg, true);
    }

    public void showLoading(String msg, boolean cancelable) {
        // The dialog is shown only while the socket manager is running and the dialog is not
        // already on screen. Repeated calls therefore do not re-show it, and nothing appears when
        // the socket is down.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && SocketManager.getSocketManager().isRunning()) {
            mLoadingDialog.setMessage(msg);
            mLoadingDialog.setCancelable(cancelable);
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void showCommonNetErr() {
        showCommonNetErr(null);
    }

    public void showCommonNetErr(String msg) {
        // A null or empty msg falls back to the shared network-error string.
        toast(TextUtils.isEmpty(msg) ? getString(R.string.hint_common_net_error) : msg);
    }

    //====================================公共actionBar================================//
    protected View makeMenuActionItem() {
        ActionItem menuItem = ActionItem.make(mContext, ActionItem.LAYOUT.ICON, null, getResources().getDrawable(R.drawable.ic_acbar_menu));
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRealActivity.toggleMenu();
            }
        });
        addLeftActionItem(menuItem);
        return menuItem;
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    //=========================================  公共方法    ================================//
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRealActivity.initActionbar();

        initActionBar();
        onViewRefresh();
        if (null == mRoot) {
            mRoot = inflater.inflate(getLayoutId(), container, false);
            initViews();
        }
        // A reused root may still be attached to the container from the previous view creation.
        // Adding a view that already has a parent throws IllegalStateException, so it is detached
        // first.
        ViewParent parent = mRoot.getParent();
        if (null != parent) {
            ((ViewGroup) parent).removeView(mRoot);
        }
        return mRoot;

    }

    protected void onViewRefresh() {

    }

    protected void initActionBar() {
        makeMenuActionItem();
    }


    //=========================================  抽象方法    ================================//
    protected abstract int getLayoutId();

    protected abstract void initViews();

    public View findViewById(int id) {
        // Looks the id up in the cached root rather than the activity, and returns null before the
        // first onCreateView.
        return null == mRoot ? null : mRoot.findViewById(id);
    }
}
