/*
 * Checks a server for a newer app version, offers an update dialog, then downloads the package in
 * the background while showing progress in an ongoing notification, and finally launches the
 * package installer. A check starts in checkAppUpdateInfo, whose HttpAction reports to
 * appVersionListener, which compares versions with compareVersion and may call showUpdateDialog.
 * Accepting the dialog calls startDownload, whose DownloadTask runs the transfer off the main
 * thread and posts each event as a Message to the handler, which updates the notification or
 * installs. The fields updateFlag, apkUrl, isCancelDownload and the notification objects are
 * shared state between the listener, the task, the handler and the broadcast receiver.
 */
package com.velsabex.c1952d.logic.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AppVersionEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.FileUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Assumes the inherited context field and getManager come from BaseManager; onCreate must run
 * before any check so that mContext and protocolManager are set.
 */
public class UpdateManager extends BaseManager {

    /**
     * Application context, kept so notifications, the receiver and strings do not hold an
     * activity.
     */
    private Context mContext;
    private ProtocolManager protocolManager;

    /**
     * Copied from the last server result; "1" marks a forced update and is also read by
     * showUpdateDialog.
     */
    private String updateFlag = null;
    /**
     * Download address from the last server result; getApkPath derives the local file name from it
     * for both install and delete.
     */
    private String apkUrl = "";
    private HttpAction appVersionHttp;// 检测安装更新协议

    /**
     * Time in milliseconds of the last shown progress update, used to throttle notification
     * refreshes.
     */
    private long tempProgress = 0;

    /**
     * One fixed id, so every notify and cancel call targets the same single notification.
     */
    private static final int NOTIFY_ID = 10110;
    /**
     * Message codes the download task sends to the handler; only the handler interprets them.
     */
    private static final int DOWNLOAD_PREPARE = 0;
    private static final int DOWNLOAD_WORK = 1;
    private static final int DOWNLOAD_OK = 2;
    private static final int DOWNLOAD_ERROR = 3;
    private static final int DOWNLOAD_CANCEL = 4;

    /**
     * Rebuilt by createNotification and mutated in place by updateProgress, which re-posts it
     * under NOTIFY_ID.
     */
    private Notification mNotification;
    private NotificationManager notificationManager;
    private RemoteViews contentView;

    /**
     * Written on the main thread and polled by the download loop before each chunk is written.
     */
    private boolean isCancelDownload = false;//是否取消下载

    /**
     * True only while a check started by the user is pending; it decides whether toasts appear and
     * whether the loading view is dismissed.
     */
    private boolean isCheckAppUpdateClicked = false;//是否为点击系统设置 - 检测更新

    @Override
    public void onCreate(Context context) {
        // The application context outlives the activity that may have passed context in.
        mContext = context.getApplicationContext();
        protocolManager = (ProtocolManager) getManager(context, ProtocolManager.class);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 版本更新协议监听 begin
     */
    private ActionListener<AppVersionEntry> appVersionListener = new ActionListener<AppVersionEntry>() {
        // The loading view is dismissed first, so it closes even when no dialog follows.
        @Override
        public void onSuccess(AppVersionEntry result) {

            if (isCheckAppUpdateClicked) {
                BaseActivity currentActivity = BaseApplication.getApplication().getCurrentActivity();
                if (currentActivity != null) {
                    currentActivity.dismissLoading();
                }
            }

            if (result == null) {
                if (isCheckAppUpdateClicked) {
                    isCheckAppUpdateClicked = false;
                    showToast(mContext.getString(R.string.hint_apk_update_new));
                }
            } else {
                ConfigurationManager configurationManager = (ConfigurationManager) getManager(BaseApplication.getApplication(), ConfigurationManager.class);
                // The flag is read before it is overwritten on the next line, so for a given
                // installed version the first successful check sees false and later ones see true.
                boolean isCheck =configurationManager.getIsCheckUpdate(AppUtils.getAppVersion(context)+"IsCheck",false);//是否检测过更新
                configurationManager.putIsCheckUpdate(AppUtils.getAppVersion(mContext)+"IsCheck" , true);//设置检测更新的标志
                configurationManager.putCheckUpdateVersion(AppUtils.getAppVersion(mContext)+"Version" , result.version);//检测更新返回的版本号

                String versionServer = result.version;//升级版本号
                String versionPhone = AppUtils.getAppVersion(mContext);
                updateFlag = result.updateFlag;
                apkUrl = result.url;
                // When either version string is empty, nothing is shown and the manual flag is
                // left set.
                if (!TextUtils.isEmpty(versionServer) && !TextUtils.isEmpty(versionPhone)) {
                    int result2 = compareVersion(versionPhone, versionServer);
                    if (result2 >= 0) {// 当前版本比服务器版本新或是同一版本
                        if (isCheckAppUpdateClicked) {
                            isCheckAppUpdateClicked = false;
                            showToast(mContext.getString(R.string.hint_apk_update_new));
                        }
                    } else {// 当前版本小于服务器版本
                        // A forced update always shows the dialog; an optional one shows it on a
                        // manual check or on the first automatic check for this installed version.
                        if("1".equals(updateFlag)){//强制更新
                            showUpdateDialog(result);
                        }else {
                            if(isCheckAppUpdateClicked) {
                                showUpdateDialog(result);
                            }else {
                                if(!isCheck){
                                    showUpdateDialog(result);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only a manual check gets user feedback; automatic check failures are just logged.
        @Override
        public void onFailure(int resultCode, String error) {
            Logger.e("UpdateManager appVersionListener onFailure resultCode = " + resultCode + " error = " + error);
            if (isCheckAppUpdateClicked) {
                isCheckAppUpdateClicked = false;
                // Result code 9 is treated as already up to date, so the user sees the same hint
                // as in the success path.
                if (resultCode == 9) {// 已是最新版本
                    showToast(mContext.getString(R.string.hint_apk_update_new));
                } else {
                    showToast(error);
                }
                BaseActivity currentActivity = BaseApplication.getApplication().getCurrentActivity();
                if (currentActivity != null) {
                    currentActivity.dismissLoading();
                }

            }
        }
    };

    /**
     * 版本更新协议监听 end
     */

    public static int compareVersion(String v1, String v2) {
        // Splits both versions on dots and compares part by part, padding the shorter one with
        // "0"; only the sign of the result is meaningful. Example: "1.2" vs "1.10" gives parts
        // 1=1, then 2<10, so a negative value; "1.2" vs "1.2.0" compares the padded 0 with 0 and
        // returns 0.
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].trim() : "0";
            String y = i < b.length ? b[i].trim() : "0";
            int c;
            try {
                // Numeric comparison keeps "10" above "9", which a plain string comparison would
                // not.
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                // Parts that are not whole numbers, such as "1a" vs "1b", fall back to
                // lexicographic order.
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * The statistics timestamp is taken when the dialog is built, not when the button is pressed.
     */
    private void showUpdateDialog(AppVersionEntry result) {
        final String time = StatisticsUtils.getTimeSimpFormat();
        if("1".equals(updateFlag)) {
            //强制更新
            BaseActivity activity = BaseApplication.getApplication().getCurrentActivity();
            if(activity != null){
                // Forced mode passes false as the cancelable flag, and the second button exits the
                // whole app, so the user must update or leave.
                activity.showAlterDialog("更新软件", TextUtils.isEmpty(result.content) ? context.getString(R.string.hint_apk_has_new_version) : result.content,
                        3, "马上更新", "退出应用", null, false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseApplication.getApplication().getCurrentActivity().dismissAlterDialog();
                                showToast("开始下载楼兰宝盒");
                                startDownload(apkUrl);
                                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_UPDATEAPP,time,StatisticsKeyConstant.CARPAGE);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseApplication.getApplication().exitApp();
                            }
                        });
            }
        } else {
            //不强制更新
            BaseActivity activity = BaseApplication.getApplication().getCurrentActivity();
            if(activity != null){
                // Optional mode is cancelable and has only the download handler; the second button
                // just closes the dialog.
                activity.showAlterDialog("更新软件", TextUtils.isEmpty(result.content) ? context.getString(R.string.hint_apk_has_new_version) : result.content,
                        3, "马上更新", "稍后更新", null, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseApplication.getApplication().getCurrentActivity().dismissAlterDialog();
                                showToast("开始下载楼兰宝盒");
                                startDownload(apkUrl);
                                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_UPDATEAPP,time,StatisticsKeyConstant.CARPAGE);

                            }
                        });
            }
        }
    }

    /**
     * Created on the thread that builds the manager, so every message posted from the download
     * thread is handled there, one at a time.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case DOWNLOAD_PREPARE:
                createNotification();
                break;
            case DOWNLOAD_WORK:
                updateProgress(msg.arg1);
                break;
            case DOWNLOAD_OK:
                updateProgress(100);
                installAPK();
                break;
            case DOWNLOAD_ERROR:
                updateProgress(-1);
                showToast("下载出错");
                break;
            case DOWNLOAD_CANCEL:
                showToast("下载已取消");
                break;
            }
        }

    };

    // 下载
    public void startDownload(String url) {
        // Reset so a cancel from an earlier download does not stop this one at once.
        isCancelDownload = false;
        // Shows the notification and registers the receiver before the network connection opens,
        // so the cancel button works from the start.
        createNotification();
        new DownloadTask().execute(url);
    }

    // 取消下载
    public void stopDownload() {
        // The running loop sees this flag before its next write and stops; the partial file is
        // then removed below.
        isCancelDownload = true;
        // Works out the same path the download wrote to, from the current apkUrl.
        File fileApk = new File(getApkPath(apkUrl));
        if (fileApk.exists()) {
            fileApk.delete();
        }
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
            notificationManager = null;
        }
        if (notificationInfoReceiver != null) {
            notificationInfoReceiver.unregister();
            notificationInfoReceiver = null;
        }
    }

    /**
     * Builds a custom layout with a 0% bar and a cancel button whose broadcast reaches
     * NotificationInfoReceiver. DOWNLOAD_PREPARE calls it again once the server reports a size, so
     * the notification is rebuilt from zero.
     */
    private void createNotification() {

        contentView = new RemoteViews(mContext.getPackageName(), R.layout.view_download_notification);
        contentView.setTextViewText(R.id.tv_download_apk_name, "正在下载楼兰宝盒 ");
        contentView.setTextViewText(R.id.tv_download_progress, "0%");
        contentView.setProgressBar(R.id.pb_download_bar, 100, 0, false);

        // FLAG_UPDATE_CURRENT reuses one PendingIntent for this action and replaces its extras.
        contentView.setOnClickPendingIntent(
                R.id.btn_download_cancel,
                PendingIntent.getBroadcast(mContext, 0,
                        new Intent("com.velsabex.c1952d.logic.manager.ACTION_DOWNLOAD_CANCEL"), PendingIntent.FLAG_UPDATE_CURRENT));

        contentView.setViewVisibility(R.id.pb_download_bar, View.VISIBLE);// 设置进度条可见
        contentView.setViewVisibility(R.id.btn_download_cancel, View.VISIBLE);// 设置取消按钮可见

        // The receiver instance is reused across downloads; stopDownload unregisters it and clears
        // the field.
        if (notificationInfoReceiver == null) {
            notificationInfoReceiver = new NotificationInfoReceiver();
        }
        notificationInfoReceiver.register();

        CharSequence tickerText = "开始下载楼兰宝盒";
        // API 16 and later use Notification.Builder; older releases set the custom view on the
        // notification directly.
        if (Build.VERSION.SDK_INT >= 16) {
            mNotification = new Notification.Builder(mContext).setTicker(tickerText)
                    .setSmallIcon(R.drawable.ic_launcher).setContent(contentView).setContentText("")
                    .setContentTitle("开始下载楼兰宝盒").build();
        } else {
            mNotification = new Notification(R.drawable.ic_launcher, tickerText, System.currentTimeMillis());
            mNotification.contentView = contentView;
        }
        // Ongoing while the download runs; updateProgress changes it to auto-cancel at the end or
        // on error.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID, mNotification);
    }

    /**
     * A negative value is the error state and 100 or more is completion; both hide the bar and
     * button and are never throttled. Values in between update the percent text and bar.
     */
    private void updateProgress(int progress) {
        if (progress < 0) {
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            contentView.setTextViewText(R.id.tv_download_progress, "");
            contentView.setViewVisibility(R.id.pb_download_bar, View.GONE);
            contentView.setTextViewText(R.id.tv_download_apk_name, "下载出错");
            contentView.setViewVisibility(R.id.btn_download_cancel, View.GONE);
        } else if (progress >= 100) {
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            contentView.setTextViewText(R.id.tv_download_progress, "");
            contentView.setViewVisibility(R.id.pb_download_bar, View.GONE);
            contentView.setTextViewText(R.id.tv_download_apk_name, "下载完成");
            contentView.setViewVisibility(R.id.btn_download_cancel, View.GONE);

            // Tapping the finished notification sends the install broadcast, which the receiver
            // turns into installAPK.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                    new Intent("com.velsabex.c1952d.logic.manager.ACTION_DOWNLOAD_INSTALL"), PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.setLatestEventInfo(context, "下载完成", "点击安装", pi);
        } else {
            // Drops in-between updates that come less than 800 ms after the last shown one. For
            // example, with updates at 0, 300 and 900 ms, only those at 0 and 900 reach the
            // notification.
            if (System.currentTimeMillis() - tempProgress < 800) {
                return;
            } else {
                tempProgress = System.currentTimeMillis();
            }
            contentView.setTextViewText(R.id.tv_download_progress, progress + "%");
            contentView.setProgressBar(R.id.pb_download_bar, 100, progress, false);
        }
        // Null after stopDownload, so late progress messages do not bring a cancelled notification
        // back.
        if (notificationManager != null) {
            notificationManager.notify(NOTIFY_ID, mNotification);
        }
    }


    /**
     * Uses the inherited context, which the two-argument form replaces on manual checks.
     */
    public void checkAppUpdateInfo(boolean isCheckClicked) {
        checkAppUpdateInfo(isCheckClicked,context);
    }

    /**
     * 检测更新；手动点击时显示加载框并记住当前界面
     */
    public void checkAppUpdateInfo(boolean isCheckClicked,Context sContext){

        // Only a manual check replaces the stored context, and that context is cast to
        // BaseActivity, so it must be an activity.
        if (isCheckClicked) {
            context = sContext;
            ((BaseActivity) context).showLoading(true);
        }
        // Set before the request is sent, so the listener reads the mode of this check.
        isCheckAppUpdateClicked = isCheckClicked;
        // The HttpAction and its listener are created once and reused for every later check.
        if (appVersionHttp == null) {
            appVersionHttp = new HttpAction(HttpMethodType.GET_APP_VERSION);
            appVersionHttp.setActionListener(appVersionListener);// 设置监听
        }
        protocolManager.submitCheckUpdate(appVersionHttp);
    }


    /**
     * Handles the two notification broadcasts; register and unregister must be called in pairs on
     * mContext.
     */
    class NotificationInfoReceiver extends BroadcastReceiver {

        public void register() {
            IntentFilter mNotificationIntentFilter = new IntentFilter();
            mNotificationIntentFilter.addAction("com.velsabex.c1952d.logic.manager.ACTION_DOWNLOAD_CANCEL");
            mNotificationIntentFilter.addAction("com.velsabex.c1952d.logic.manager.ACTION_DOWNLOAD_INSTALL");
            mContext.registerReceiver(this, mNotificationIntentFilter);
        }

        public void unregister() {
            mContext.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Install comes from the finished notification, cancel from the button shown while the
            // download runs.
            if ("com.velsabex.c1952d.logic.manager.ACTION_DOWNLOAD_INSTALL".equals(intent.getAction())) {
                installAPK();
            } else if ("com.velsabex.c1952d.logic.manager.ACTION_DOWNLOAD_CANCEL".equals(intent.getAction())) {
                stopDownload();
            }
        }
    }

    /**
     * Null when no receiver is registered; stopDownload returns it to null after unregistering.
     */
    private NotificationInfoReceiver notificationInfoReceiver;

    // 安装APK
    private void installAPK() {
        // Does nothing if the file is not there, for example after a cancel deleted it.
        File file = new File(getApkPath(apkUrl));
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            BaseApplication.getApplication().startActivity(intent);
        }
    }

    private String getApkPath(String url) {
        StringBuffer str = new StringBuffer();
        String path = str.append(FileUtils.getAPKDownLoadDir()).append(url.substring(url.lastIndexOf("/") + 1))
                .toString();
        return path;
    }

    /**
     * Streams the file in 1024-byte chunks on a background thread and reports events through
     * sendMessage, so the notification is touched only on the handler thread.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Total length reported by the server; it divides every progress value, so it must be at
         * least 1.
         */
        private int fileSize = 0;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                URL u = new URL(params[0]);
                URLConnection conn = u.openConnection();
                conn.connect();

                int downloadSize = 0;
                InputStream is = conn.getInputStream();
                fileSize = conn.getContentLength();
                // An unknown or zero length is treated as an error before any file is created.
                if (fileSize < 1 || is == null) {
                    sendMessage(DOWNLOAD_ERROR);
                    return false;
                }

                // Sent only after the size check passes, so the notification restarts at 0% for a
                // real transfer.
                sendMessage(DOWNLOAD_PREPARE);
                String apkDownPath = getApkPath(params[0]);

                FileOutputStream fos = new FileOutputStream(apkDownPath);
                byte[] bytes = new byte[1024];
                int len;
                while ((len = is.read(bytes)) != -1) {
                    // Checked before each write, so at most one more chunk is read after a cancel,
                    // and it is not written.
                    if (isCancelDownload) {
                        sendMessage(DOWNLOAD_CANCEL);
                        break;
                    }
                    fos.write(bytes, 0, len);
                    downloadSize += len;

                    publishProgress(downloadSize);
                }
                is.close();
                fos.close();
                return true;
            } catch (Exception e) {
                Logger.e("Exception ERROR: UpdateManager: DownloadTask " + e);
                sendMessage(DOWNLOAD_ERROR);
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Turns bytes into a percent. For example, 512000 of 1024000 bytes gives 50.
            sendMessage(DOWNLOAD_WORK, (int)(progress[0] * 100.0 / fileSize));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A cancelled loop still returns true, so the flag is checked here to keep a cancel
            // from reaching install.
            if (result && !isCancelDownload) {
                sendMessage(DOWNLOAD_OK);
            }
        }

    }

    /**
     * A new Message is created for every event; the codes are the DOWNLOAD_ constants.
     */
    private void sendMessage(int what) {
        Message m = new Message();
        m.what = what;
        handler.sendMessage(m);
    }

    /**
     * arg1 carries the percent that the handler passes to updateProgress.
     */
    private void sendMessage(int what, int progress) {
        Message m = new Message();
        m.what = what;
        m.arg1 = progress;
        handler.sendMessage(m);
    }
}
