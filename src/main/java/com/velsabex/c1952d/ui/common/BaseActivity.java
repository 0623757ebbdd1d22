/*
 * Base activity that gives every screen a shared dialog queue, deferred loading and toast
 * messages, duplicate-safe navigation, page statistics and restore-time reconnection. Loading,
 * custom-view and alert requests become DialogDataEntry items in one static queue. startDialog
 * pops the head and shows it, and each dialog's dismiss listener calls startDialog again, so
 * entries appear one after another. Requests made while the activity is paused are held in fields
 * and replayed by onResume. onResume and onStop also stamp times into a StatisticsEntry and the
 * application's appStartTime.
 */
package com.velsabex.c1952d.ui.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.database.BaseDB;
import com.velsabex.c1952d.database.DatabaseHelper;
import com.velsabex.c1952d.entry.DialogDataEntry;
import com.velsabex.c1952d.enums.DialogKind;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.BaseManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsEntry;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.LogoutActivity;
import com.velsabex.c1952d.ui.views.IOSStyleProgressDialog;
import com.velsabex.c1952d.ui.widget.dialog.AlertDialog;
import com.velsabex.c1952d.ui.widget.dialog.ViewDialog;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.thread.Callback;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * One ViewDialog reused for every custom-view entry; it is created on the first
     * showCustomDialog call and its content view is swapped on each show.
     */
    private ViewDialog mViewDialog;
    public BaseApplication mApp;
    public BaseActivity mBaseActivity;
    protected AlertDialog mAlertDialog;
    /**
     * Created lazily by the first resumed showLoading call and reused afterwards; the timeout and
     * dismissLoading act on this instance.
     */
    protected IOSStyleProgressDialog loadingDialog = null; // 加载提示框
    protected boolean isResumed = false;
    /**
     * Holds loading text that arrived while the activity was paused, so onResume can replay it; a
     * call with the same text returns early while it is set.
     */
    protected String loadingStr;
    /**
     * Toast text that arrived while paused; onResume passes it back to showToast.
     */
    private String toastStr;
    /**
     * Class name of the last redirect target; a repeated redirect to the same class is ignored
     * until onResume sets this back to null.
     */
    protected String redirectClass;
    /**
     * Static, so every BaseActivity instance shares the same pending entries; loading entries go
     * to the head, custom and alert entries to the tail.
     */
    protected static LinkedList<DialogDataEntry> dialogQueue;
    private boolean isFinish;
    /**
     * Timeout for a shown loading dialog in milliseconds: 60 * 1000 = 60000, one minute.
     */
    private static final int LOADING_TIME_OUT = 60 * 1000;
    private Timer loadingTimer;
    private TimerTask dismissLoadingTimerTask;
    /**
     * Message of the loading dialog the current timer belongs to; the timeout dismisses only while
     * the dialog still shows this text.
     */
    private String currentLoadingStr = "";
    /**
     * Set to the resume time on each onResume, in the format StatisticsUtils.getTimeSimpFormat
     * returns.
     */
    public String startTime="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        isFinish = false;

        mApp = BaseApplication.getApplication();
        // Registers this activity with the application; the overridden finish removes it again.
        mApp.addActivity(this);
        Logger.i("Activity Name : " + this.getClass().getName());
        mBaseActivity = this;
        // Only the first BaseActivity created allocates the queue; later instances reuse it.
        if (dialogQueue == null) {
            dialogQueue = new LinkedList<DialogDataEntry>();
        }

        // Kept for the loading timeout, which disconnects BLE when a scan message times out.
        equipManager = getManager(EquipManager.class);
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
        Logger.i("BaseActivity onRestoreInstanceState outState = " + outState);
        // The framework method is called only for a non-null bundle; the reconnect below runs
        // either way.
        if (outState != null) {
            super.onRestoreInstanceState(outState);
        }

        final AccountManager accountManager = getManager(AccountManager.class);
        final ProtocolManager protocolManager = getManager(ProtocolManager.class);
        // Restores the session by restarting the socket service; the user is set only after the
        // service reports success, and an error is only logged.
        protocolManager.startSocketService(new Callback<Object>() {
            @Override
            protected void onSucceed(Object result) {
                Logger.i("BaseActivity onRestoreInstanceState startSocketService onSucceed");
                restoreProtocol(accountManager, protocolManager);

            }

            @Override
            protected void onError(Object result) {
                Logger.e("BaseActivity onRestoreInstanceState startSocketService onError");
            }
        });
    }

    private void restoreProtocol(final AccountManager accountManager, final ProtocolManager protocolManager) {
        // Without a stored token there is no user to restore, so only an error is logged.
        if (!TextUtils.isEmpty(accountManager.getToken()))
            accountManager.setUser();
        else Logger.e("BaseActivity restoreProtocol accountManager.token == NULL! ");
    }

    public boolean isFinish() {
        return isFinish;
    }

    @Override
    public void finish() {
        ProtocolManager manager = getManager(ProtocolManager.class);
        // Drops ProtocolManager entries tied to this activity before it goes away, so they are not
        // left pointing at a finished activity.
        manager.removeByContextHash(BaseActivity.this);

        super.finish();
        ((BaseApplication) getApplication()).removeActivity(this);
        // Set after super.finish, so isFinish reports true once finishing has started.
        isFinish = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isFinish = true;
    }

    /**
     * Bypasses the overridden finish: no protocol cleanup, no removal from the application list
     * and isFinish stays unchanged.
     */
    public void superFinish() {
        super.finish();
    }

    // 显示加载对话框
    public void showLoading() {
        showLoading(getResources().getString(R.string.message_please_later), false, false);
    }

    /**
     * The one flag controls both whether back can cancel the dialog and whether the cancel control
     * is shown.
     */
    public void showLoading(boolean isCancelable) {
        showLoading(getResources().getString(R.string.message_please_later), isCancelable, isCancelable);
    }

    public void showLoading(String tips, boolean cancelable, boolean isShowCannel) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }

        // Same text as a pending replay: returns without queuing a second copy.
        if (loadingStr != null && !loadingStr.isEmpty()
                && loadingStr.equals(tips)) {
            return;
        }
        loadingStr = tips;

        try {
            // While paused, loadingStr keeps the text and onResume replays it, but with cancelable
            // and cancel-button flags both false, since these are not stored.
            if (!isResumed) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new IOSStyleProgressDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.isShowCannel(isShowCannel);
            loadingDialog.setCancelable(cancelable);
            DialogDataEntry entry = DialogDataEntry.buildLoad(tips);
            // With an empty queue the entry is shown at once through startDialog, which removes it
            // again from the queue.
            if (dialogQueue.isEmpty()) {
                dialogQueue.addFirst(entry);
                startDialog();
            } else {
                // Loading goes to the head of the queue, ahead of pending custom and alert
                // entries, unless an equal loading entry is already queued.
                if (!checkQueueOldData(entry)) {
                    dialogQueue.addFirst(entry);
                }
                makeSureFirstDialogShow();
            }
            // Cleared once the request is queued or shown, so the same text can be requested again
            // later.
            loadingStr = null;
        } catch (Exception e) {
            Logger.e("Exception ERROR: BaseActivity:showLoading " + e);
        }
    }

    /**
     * Does nothing when the dialog is already showing. Dismissing it shows the next queued entry,
     * and every show restarts the 60 s timeout.
     */
    private void loadingRealDialog(String tips) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setMessage(tips);
            loadingDialog.show();
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startDialog();
                }
            });
            // Records which message this timeout guards; a later show with other text replaces it.
            currentLoadingStr = tips;
            startLoadingTimer();
        }
    }

    /**
     * Restarts the one-minute timeout: any earlier timer and task are cancelled first, so only one
     * timeout is pending at a time.
     */
    private void startLoadingTimer() {

        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }

        if (dismissLoadingTimerTask != null) {
            dismissLoadingTimerTask.cancel();
            dismissLoadingTimerTask = null;
        }

        dismissLoadingTimerTask = new TimerTask() {
            @Override
            public void run() {
                dismissLoadingTimer();
            }
        };

        // A new Timer is needed each time because a cancelled java.util.Timer cannot schedule
        // further tasks.
        loadingTimer = new Timer();

        loadingTimer.schedule(dismissLoadingTimerTask, LOADING_TIME_OUT);
    }

    /**
     * Runs on the Timer's thread, not the UI thread, and always ends by cancelling and clearing
     * the timer and task.
     */
    private void dismissLoadingTimer() {
        // The message check keeps a stale timeout from closing a dialog whose text was changed by
        // a later show.
        if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getMessage().equals(currentLoadingStr)) {

            // A loading dialog still showing the BLE scanning text after a minute means no device
            // was found, so a toast reports it and the BLE connection is closed.
            if(getString(R.string.ble_scaning).equals(loadingDialog.getMessage())) {

                AppUtils.showToastInfo(BaseActivity.this, getString(R.string.ble_not_find));
                equipManager.disconnectBLE();
            }

            dismissLoading();
            currentLoadingStr = "";
        }
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }

        if (dismissLoadingTimerTask != null) {
            dismissLoadingTimerTask.cancel();
            dismissLoadingTimerTask = null;
        }

    }

    public void showLoading(String tips) {
        showLoading(tips, false, false);
    }

    public void dismissLoading() {
        // Posted to the UI thread so the timer thread can call this too; any exception from
        // dismiss is only logged.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    Logger.e("Exception ERROR: BaseActivity:dismissLoading " + e);
                }
            }
        });
        // Cleared immediately, so a loading request held while paused will not be replayed by
        // onResume.
        loadingStr = null;
    }

    public void showToast(String tips) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }

        // While paused the text is stored and onResume shows it.
        if (!isResumed) {
            toastStr = tips;
            return;
        }
        // Shown only when AppUtils.isForeground is true; otherwise the text is dropped.
        if (AppUtils.isForeground(this))
            AppUtils.showToastInfo(this, tips);
    }

    protected void onPause() {
        // From here until onResume, showLoading and showToast defer their messages instead of
        // showing them.
        isResumed = false;
        super.onPause();
    }

    /**
     * Page record for the current visibility period; it is null until the first onResume, so
     * onStop and saveInfoToSdCard need onResume to have run.
     */
    StatisticsEntry statisticsEntry;

    protected void onResume() {
        // onActivityResult之后去掉redirectClass限制
        redirectClass = null;
        super.onResume();

        if(isAppOnForeground()&&BaseApplication.getApplication().appStartTime==null){
            BaseApplication.getApplication().appStartTime= StatisticsUtils.getTimeSimpFormat();

        }
        isResumed = true;
        // Overwritten on every resume, so the APPSTOP record written by onStop uses the resume
        // time of the most recently resumed activity.
        BaseApplication.getApplication().appStartTime=(StatisticsUtils.getTimeSimpFormat());
        BaseApplication.getApplication().setCurrentActivity(this);
        // The text is copied and loadingStr cleared first, because showLoading returns early when
        // loadingStr already equals the requested text.
        if (!TextUtils.isEmpty(loadingStr)) {
            String pendingLoading = loadingStr;
            loadingStr = null;
            showLoading(pendingLoading);
        }
        if (!TextUtils.isEmpty(toastStr)) {
            showToast(toastStr);
        }

        // A fresh page record per resume, typed as a page visit with the resume time; onStop adds
        // the stop time.
        statisticsEntry = new StatisticsEntry();
        statisticsEntry.clickType = StatisticsKeyConstant.CLICK_TYPE_PAGE;
        statisticsEntry.startTime=StatisticsUtils.getTimeSimpFormat();
        startTime=StatisticsUtils.getTimeSimpFormat();
    }

    protected void onStop() {
        super.onStop();
        // Throws if onResume never created the record.
        statisticsEntry.stopTime=StatisticsUtils.getTimeSimpFormat();
        // When the whole app has left the foreground, an APPSTOP event is saved with the app start
        // time, and the time is reset so the next foreground resume stamps a new one.
        if (!isAppOnForeground()) {

            StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.APPSTOP,BaseApplication.getApplication().appStartTime);
            BaseApplication.getApplication().appStartTime=null;
        }
    }

    /**
     * Saves the current page record under the given page id; repeated calls in one visit resave
     * the same record with the new id.
     */
    public void saveInfoToSdCard(String view_id){
        statisticsEntry.pageId=view_id;
        StatisticsDataSave.getInstance().saveInfoToSdCard(statisticsEntry);
    }

    // 页面跳转
    public void redirect(Class<? extends Activity> target, Object... args) {
        // Does nothing while the application's current activity is LogoutActivity.
        if (LogoutActivity.class.getName().equals(BaseApplication.getApplication().getCurrentActivity().getClass().getName())) return;
        // 限制双击重复按钮
        if(target.getName().equals(redirectClass)) return;
        // Blocks a second tap on the same button from starting the target twice; only onResume
        // clears it.
        redirectClass = target.getName();

        Intent intent = new Intent(this, target);
        if (args != null) {
            // args are key/value pairs: even positions must be String keys, odd positions
            // Serializable values. For example ("id", 7, "name", "a") adds two extras; an odd
            // count indexes past the array and a non-String key fails the cast.
            for (int i = 0, len = args.length; i < len; i += 2) {
                intent.putExtra((String) args[i], (Serializable) args[i + 1]);
            }
        }
        startActivity(intent);
    }

    // 带返回结果的页面跳转
    public void redirectForResult(Class<? extends Activity> target, int requestCode, Object... args) {
        // Same double-tap guard as redirect, but without the LogoutActivity check.
        if(target.getName().equals(redirectClass)) return;
        redirectClass = target.getName();

        Intent intent = new Intent(this, target);
        if (args != null) {
            for (int i = 0, len = args.length; i < len; i += 2) {
                intent.putExtra((String) args[i], (Serializable) args[i + 1]);
            }
        }
        this.startActivityForResult(intent, requestCode);
    }

    public <T extends BaseManager> T getManager(Class<T> cls) {
        // Managers come from the ManagerFactory singleton with the application context; the cast
        // to T is unchecked.
        return (T) ManagerFactory.getInstance().getManager(BaseApplication.getApplication(), cls);
    }

    public <T extends BaseDB> T getDatabase(Class<? extends BaseDB> cls) {
        // T is not tied to cls, so the caller must choose a T matching the requested class or the
        // unchecked cast fails at the call site.
        return (T) DatabaseHelper.getHelper(this).getDatabase(this, cls);
    }

    public void showCustomDialog(View view) {
        showCustomDialog(view, false);
    }

    // Custom Dialog
    public void showCustomDialog(View view, boolean isAlter) {
        // The style is chosen only when the dialog is first created; isAlter has no effect on
        // later calls.
        if (mViewDialog == null) {
            if (isAlter) {
                mViewDialog = new ViewDialog(this, R.style.AlterCustomDialog);
            } else {
                mViewDialog = new ViewDialog(this);
            }
        }

        DialogDataEntry entry = DialogDataEntry.buildCastom(view);
        if (dialogQueue.isEmpty()) {
            // Custom and alert entries go to the tail and wait behind earlier entries.
            dialogQueue.addLast(entry);
            startDialog();
        } else {
            if (!checkQueueOldData(entry)) {
                dialogQueue.addLast(entry);
            }
            makeSureFirstDialogShow();
        }

    }

    private void showRealCustomDialog(View view) {
        // The dismiss listener calls startDialog, so closing this dialog shows the next queued
        // entry.
        mViewDialog.setContentView(view);
        mViewDialog.show();
        mViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startDialog();

            }

        });

    }

    public void dismissCustomDialog() {
        // Dismissing fires the dismiss listener, which moves on to the next queued entry.
        if (mViewDialog != null && mViewDialog.isShowing())
            mViewDialog.dismiss();
    }

    // Alert Dialog

    public void showAlterDialog(String title, String content, String sureText, String cancelText, boolean cancelable, OnClickListener... listener) {
        showAlterDialog(title, content, Gravity.CENTER, sureText, cancelText, null, cancelable, listener);
    }

    public void showAlterDialog(String title, String content, String sureText, String cancelText, OnClickListener... listener) {
        // Back and the outside area can cancel this variant, since cancelable is passed as true.
        showAlterDialog(title, content, Gravity.CENTER, sureText, cancelText, null, true, listener);
    }

    public void showAuthAlterDialog(String title, String content, String sureText, String cancelText, OnClickListener... listener) {
        // Same as the plain variant but not cancelable, so the user must press a button.
        showAlterDialog(title, content, Gravity.CENTER, sureText, cancelText, null, false, listener);
    }

    public void showAlterDialog(String title, String content, String sureText, String cancelText, View view, boolean cancelable, OnClickListener... listener) {
        showAlterDialog(title, content, Gravity.CENTER, sureText, cancelText, view, cancelable, listener);
    }

    public void showAlterDialog(String title, String content, int gravity, String sureText, String cancelText, boolean cancelable, OnClickListener... listener) {
        showAlterDialog(title, content, gravity, sureText, cancelText, null, cancelable, listener);
    }

    public void showAlterDialog(String title, String content, int gravity, String sureText, String cancelText, View view, boolean cancelable, OnClickListener... listener) {
        // A null title becomes "" so queued alerts with no title compare as equal.
        DialogDataEntry entry = DialogDataEntry.buildAlert(title == null ? "" : title, content, gravity, sureText, cancelText, view, listener);
        entry.cancelable = cancelable;
        if (dialogQueue.isEmpty()) {
            dialogQueue.addLast(entry);
            startDialog();
        } else {
            if (!checkQueueOldData(entry)) {
                dialogQueue.addLast(entry);
            }
            makeSureFirstDialogShow();
        }

    }

    /**
     * Treats the queue head as the entry that should be on screen; if the dialog for its kind is
     * not showing, the head is removed and startDialog shows the entry behind it.
     */
    private void makeSureFirstDialogShow() {

        if (dialogQueue.isEmpty()) {
            return;
        }

        DialogDataEntry entry = dialogQueue.getFirst();
        boolean isShow = false;

        if (entry != null) {
            switch (entry.kind) {
                case LOADING:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        isShow = true;
                    }
                    break;
                case CASTOM:
                    if (mViewDialog != null && mViewDialog.isShowing()) {
                        isShow = true;
                    }
                    break;
                case ALTER:
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        isShow = true;
                    }
                    break;
                default:
                    break;
            }
        }

        if (!isShow) {
            dialogQueue.removeFirst();
            startDialog();
        }

    }

    private void showRealAlertDialog(String title, String content, int gravity, String sureText,
                                     String cancelText, View view, boolean cancelable,
                                     OnClickListener... listener) {
        // Returns while another alert is visible, so only one alert is on screen at a time.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        // A new AlertDialog is built for each entry instead of reusing the last one.
        mAlertDialog = new AlertDialog(this, R.style.DefDialog);
        mAlertDialog.setTitle(title);

        if (view != null) {
            mAlertDialog.setView(view);
        }

        mAlertDialog.setContent(content, gravity);
        mAlertDialog.setCancelable(cancelable);

        mAlertDialog.setPositiveButton(sureText, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissAlterDialog(true);
                // Requires at least one listener element: listener[0] is read on every positive
                // tap, and a null element just skips the callback.
                if (listener[0] != null) {
                    listener[0].onClick(arg0);
                }
            }
        });
        mAlertDialog.setCanceledOnTouchOutside(false);
        // With no cancel text, the cancel button is hidden and listener[1] is never used.
        if (TextUtils.isEmpty(cancelText)) {
            mAlertDialog.getCancelButton().setVisibility(View.GONE);
        } else {
            // A cancel callback is wired only when exactly two listeners were passed; with one or
            // three, the button gets the text only.
            if (listener.length == 2) {
                mAlertDialog.setNegativeButton(cancelText, new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dismissAlterDialog(true);
                        if (listener[1] != null) {
                            listener[1].onClick(arg0);
                        }
                    }
                });
            } else {
                mAlertDialog.setNegativeButton(cancelText);
            }
        }
        try {
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
        } catch (Exception e) {
            Logger.e("Exception ERROR: BaseActivity:showRealAlertDialog " + e);
        }

        // Attached after show(). Dismissing shows the next queued entry.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startDialog();
            }
        });

    }

    /**
     * Uses the same key/value pair layout as redirect and sets RESULT_OK, but does not finish the
     * activity.
     */
    public void backActivityResult(Object... args) {
        Intent intent = new Intent();
        if (args != null) {
            for (int i = 0, len = args.length; i < len; i += 2) {
                intent.putExtra((String) args[i], (Serializable) args[i + 1]);
            }
        }
        setResult(RESULT_OK, intent);
    }

    protected void dismissAlterDialog(boolean isDismiss) {
        // false returns at once; only true dismisses the alert.
        if (!isDismiss)
            return;
        try {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.e("Exception ERROR: BaseActivity:dismissAlterDialog " + e);
        }
    }

    public void dismissAlterDialog() {
        // Passes false, so this call returns without closing the alert; dismissAlterDialogTrue
        // closes it.
        dismissAlterDialog(false);
    }

    public void dismissAlterDialogTrue() {
        dismissAlterDialog(true);
    }

    /**
     * Checks only queued entries, not the dialog on screen, since startDialog removes an entry
     * from the queue when it shows it; returns true at the first equal entry of the same kind.
     */
    public boolean checkQueueOldData(DialogDataEntry entry) {
        boolean isEqual = false;
        for (int i = 0; i < dialogQueue.size(); i++) {
            DialogDataEntry oldEntry = dialogQueue.get(i);
            if (oldEntry == null || entry == null) {
                continue;
            }

            if (oldEntry.kind != entry.kind) {
                continue;
            }

            switch (oldEntry.kind) {
                case LOADING:
                    isEqual = compare(oldEntry.text, entry.text);
                    break;
                case CASTOM:
                    isEqual = compare(oldEntry.view, entry.view);
                    break;
                case ALTER:
                    // Alerts match on view, title, button texts and content; gravity, listeners
                    // and cancelable are ignored. Two alerts with the same texts but different
                    // listeners therefore count as equal, and the second is not queued.
                    isEqual = compare(oldEntry.view, entry.view)
                            && compare(oldEntry.title, entry.title)
                            && compare(oldEntry.sureBtn, entry.sureBtn)
                            && compare(oldEntry.cancelBtn, entry.cancelBtn)
                            && compare(oldEntry.view, entry.view)
                            && compare(oldEntry.text, entry.text);
                    break;
                default:
                    break;
            }

            if (isEqual) {
                return true;
            }

        }
        return false;
    }

    /**
     * Null-safe equality: two nulls are equal, one null is not, otherwise equals decides.
     */
    private boolean compare(Object obj1, Object obj2) {
        boolean isEqual = false;
        if (obj1 == null || obj2 == null) {
            if (obj1 == null && obj2 == null) {
                isEqual = true;
            } else {
                isEqual = false;
            }
        } else {
            isEqual = obj1.equals(obj2);
        }
        return isEqual;

    }

    /**
     * Pops the head and shows it. An alert stays at the head while another alert is showing; each
     * dismiss listener calls back here to show the next entry.
     */
    public void startDialog() {

        // An empty queue does nothing; a dismiss with nothing queued ends the chain here.
        if (!dialogQueue.isEmpty()) {
            DialogDataEntry entry = dialogQueue.getFirst();
            if (entry.kind == DialogKind.ALTER && mAlertDialog != null && mAlertDialog.isShowing()) {
                return;
            }
            dialogQueue.removeFirst();
            switch (entry.kind) {
                case LOADING:
                    loadingRealDialog(entry.text);

                    break;
                case CASTOM:
                    // Display time is recorded for custom and alert dialogs only; loading dialogs
                    // do not update it.
                    dialogShowTime = StatisticsUtils.getTimeSimpFormat();
                    showRealCustomDialog(entry.view);

                    break;
                case ALTER:
                    dialogShowTime = StatisticsUtils.getTimeSimpFormat();
                    showRealAlertDialog(entry.title, entry.text, entry.gravity, entry.sureBtn, entry.cancelBtn, entry.view, entry.cancelable, entry.listener);

                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Time the last custom or alert dialog was shown, read through getDailogShowTime; null until
     * one has been shown.
     */
    private String dialogShowTime;

    public String getDailogShowTime() {
        return dialogShowTime;
    }

    /**
     * True only if a running process named exactly as the package has foreground importance;
     * processes with other names are not checked.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null, which counts as not in the foreground.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * onRestoreInstanceState therefore reconnects the socket service and restores the user from
     * the stored token.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // 不调用父类，不保存页面状态
        Logger.i("BaseActivity onSaveInstanceState outState = " + outState);
    }

    /**
     * Closes the loading and custom dialogs before the window goes away; the alert dialog is not
     * dismissed here.
     */
    protected void onDestroy() {
        dismissLoading();
        dismissCustomDialog();
        super.onDestroy();
    }

    /**
     * Cancels only the notification posted under this fixed id; other notifications stay.
     */
    public void deleteNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1213);
    }
    /**
     * Set in onCreate; read only by the loading timeout.
     */
    private EquipManager equipManager;

    /**
     * 重写数据
     */
    public void refresh() {
        // Re-runs the whole onResume body: the redirect guard is cleared, appStartTime restamped,
        // pending loading and toast text replayed and a new page record started.
        this.onResume();
    }
}
