/*
 * Shows a launch screen with the app version, picks the login or main screen as the next
 * destination, and may show a stored advertisement image before moving on. onCreate reads the
 * first stored ad and calls enter() to set actionType from the saved isLogin flag and the
 * account's user name and token. The ad's time window then chooses between showAd(), an immediate
 * gotoNext(), or a plain delay when there is no ad. gotoNext() acts on actionType by opening the
 * matching screen, starting the socket service and finishing this activity, so actionType must be
 * settled before any delayed callback fires. WAIT_FOR_SHOW_TIME is shared state: it becomes 6000
 * ms once an ad exists, and showAd then uses it as the default display time.
 */
package com.velsabex.c1952d.tour;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.database.AdvEntryDB;
import com.velsabex.c1952d.entry.AdvEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.CacheManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.thread.Callback;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 类功能说明：欢迎界面
 */
public class TourLauncherActivity extends BaseActivity {

    /** 显示时间 */
    private long WAIT_FOR_SHOW_TIME = 3000L;

    /** Handler响应对象 */
    private Handler handler;

    /** 账号管理业务接口 */
    private AccountManager accountManager;

    /** 协议管理业务接口 */
    private ProtocolManager protocolManager;

    /**
     * Source of the stored isLogin flag that enter() reads.
     */
    private ConfigurationManager configurationManager;

    /** 缓存管理业务接口 */
    private CacheManager cacheManager;

    /** 广告数据库 */
    private AdvEntryDB advEntryDB;

    /** 广告数据 */
    private AdvEntry advEntry;

    /** 广告图片 */
    private ImageView launcher_image;

    /**
     * Set once in onCreate to the launch time in epoch milliseconds.
     */
    private long startEnterTime;

    /** 进入主页还是登录页 */
    public enum ActionType {
        Login, Main
    }

    /**
     * Destination read by gotoNext() and onActivityResult. onCreate sets Main, then enter() may
     * switch it to Login, and login()'s error path does the same.
     */
    private ActionType actionType;

    private boolean sended;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        TextView version = (TextView) findViewById(R.id.tv_launcher_version_number);
        version.setText("V" + AppUtils.getAppVersion(this));

        launcher_image = (ImageView) findViewById(R.id.iv_enter_ad_main);

        startEnterTime = System.currentTimeMillis();

        cacheManager = getManager(CacheManager.class);
        advEntryDB = (AdvEntryDB) getDatabase(AdvEntryDB.class);

        configurationManager = getManager(ConfigurationManager.class);

        StatisticsUtils.setPhoneDpi(TourLauncherActivity.this); // 更新手机dpi

        // Only the first entry from findAll() is used as the ad; a null or empty list leaves
        // advEntry null and takes the no-ad branch below.
        List<AdvEntry> mAdvEntrys = advEntryDB.findAll();
        if (mAdvEntrys != null && mAdvEntrys.size() > 0) {
            advEntry = mAdvEntrys.get(0);
        }

        actionType = ActionType.Main;
        handler = new Handler();
        accountManager = getManager(AccountManager.class);
        protocolManager = getManager(ProtocolManager.class);

        // enter() uses configurationManager, accountManager and protocolManager, so it must run
        // after all three are fetched above.
        enter();

        if (advEntry != null) {
            // With an ad the wait grows to 6000 ms, and showAd later reads this value as the
            // display time when dispalysecond is empty.
            WAIT_FOR_SHOW_TIME = 6000L;

            // Current epoch milliseconds. startime and endtime are compared against it through
            // Long.parseLong, so they must hold decimal millisecond values or a
            // NumberFormatException leaves onCreate.
            Long currentTime =
                    Long.parseLong(String.valueOf(System.currentTimeMillis()));

            // Window rules: with no bounds the ad shows; with only endtime, now < endtime is
            // needed; with only startime the ad shows without checking it; with both, startime <
            // now < endtime must hold strictly. Example: startime 1000, endtime 2000, now 2000
            // fails the strict check and goes straight to gotoNext() with no delay.
            if (TextUtils.isEmpty(advEntry.startime)) { // startime为空
                if (TextUtils.isEmpty(advEntry.endtime)) { // endtime为空
                    showAd();
                } else {
                    if (currentTime < Long.parseLong(advEntry.endtime)) { // startime为空
                        showAd();
                    } else {
                        gotoNext();
                    }
                }
            } else { // startime不为空
                if (TextUtils.isEmpty(advEntry.endtime)) { // endtime为空
                    showAd();
                } else {
                    if (Long.parseLong(advEntry.startime) < currentTime
                            && currentTime < Long.parseLong(advEntry.endtime)) {
                        showAd();
                    } else {
                        gotoNext();
                    }
                }
            }
        } else {
            // No ad: the launch screen stays for WAIT_FOR_SHOW_TIME, still 3000 ms on this branch,
            // then moves on.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoNext();
                }
            }, WAIT_FOR_SHOW_TIME);
        }
    }

    /**
     * Opens the screen chosen by actionType, starts the socket service and finishes this activity
     * so it is not left behind the next screen. On the Login path enter() has already called
     * startSocketService once.
     */
    private void gotoNext() {
        if (actionType == ActionType.Login) {
            redirect(TourLoginActivity.class);
        } else if (actionType == ActionType.Main) {
            redirect(TourMainActivity.class);
        }
        protocolManager.startSocketService(null);
        finish();
    }

    /**
     * Waits a fixed 3000 ms, then shows the ad image and schedules gotoNext() after the ad's
     * display time, so the ad path takes 3000 ms plus that display time.
     */
    private void showAd() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.icon_panel).setVisibility(View.GONE);

                // The local file name is the part of imageurl after its last '/', so "a/b/c.png"
                // gives "c.png"; with no '/', lastIndexOf returns -1 and the whole string is kept.
                String fileName = advEntry.imageurl;
                fileName =
                        fileName.substring(fileName.lastIndexOf("/") + 1,
                                fileName.length());

                // The image file must already exist under downCache/image/ on external storage; it
                // is only read here, never fetched.
                File file =
                        FileUtils
                                .getFile(Environment
                                        .getExternalStorageDirectory()
                                        + File.separator + "downCache/image/");
                Bitmap bitmap =
                        BitmapFactory.decodeFile(file.getAbsolutePath()
                                + File.separator + fileName);
                Drawable drawable =
                        new BitmapDrawable(getResources(), bitmap);
                launcher_image.setBackground(drawable);

                // isclick must be non-null. Only the exact value "1" makes a tap open clickurl
                // through an Intent.ACTION_VIEW activity.
                if (advEntry.isclick.equals("1")) {
                    launcher_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(advEntry.clickurl);
                            Intent it =
                                    new Intent(
                                            Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    });
                }

                // 图片显示的时间
                long time = 0L;
                // Display time in ms: an empty dispalysecond falls back to WAIT_FOR_SHOW_TIME,
                // which is 6000 on this path. Otherwise it is whole seconds times 1000, so "5"
                // gives 5000 ms and gotoNext() runs 8000 ms after showAd() was called.
                if (TextUtils.isEmpty(advEntry.dispalysecond)) {
                    time = WAIT_FOR_SHOW_TIME;
                } else {
                    time =
                            ((new Integer(advEntry.dispalysecond).intValue()) * 1000);
                }
                // This local Handler shadows the field. It is created inside run() on the main
                // thread, so it posts to the same looper.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoNext();
                    }
                }, time);
            }
        }, 3000L);
    }

    /**
     * Back is ignored, so the user cannot leave the launch screen before gotoNext() runs.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * 确定进入登录页还是主页
     */
    private void enter() {

        Logger.i("enter()");

        // Login is chosen when isLogin is false or when the stored user name or token is empty,
        // and in both cases the socket service starts at once. Otherwise Main is chosen and
        // accountManager.setUser() is called.
        boolean isLogin = configurationManager.getShareBoolean("isLogin", false);

        if (!isLogin) {
            protocolManager.startSocketService(null);
            actionType = ActionType.Login;
        } else if (TextUtils.isEmpty(accountManager.getUserName())
                || TextUtils.isEmpty(accountManager.getToken())) {
            Logger.i("TourLauncherActivity login accountManager.getUserName="
                    + accountManager.getUserName() + "getToken="
                    + accountManager.getToken());
            protocolManager.startSocketService(null);
            actionType = ActionType.Login;
        } else {
            actionType = ActionType.Main;
            accountManager.setUser();
        }
    }

    /**
     * Logs in with the stored user name and password, then calls gotoNext() only after at least
     * WAIT_FOR_SHOW_TIME has passed since the request began. On error it first switches actionType
     * to Login, so gotoNext() opens the login screen.
     */
    private void login() {

        final long currentTime = System.currentTimeMillis();

        Logger.i("TourLauncherActivity login 登录请求");

        accountManager.login(accountManager.getUserName(),
                accountManager.getPassword(), null, new Callback<Object>() {
                    @Override
                    protected void onSucceed(Object object) {

                        Logger.i(getString(R.string.message_login_sucess));

                        // The remaining delay is WAIT_FOR_SHOW_TIME minus the time elapsed. With
                        // 3000 ms and a reply after 1200 ms, gotoNext() is posted 1800 ms later; a
                        // reply after the full wait calls it at once.
                        if (currentTime + WAIT_FOR_SHOW_TIME > System
                                .currentTimeMillis()) { // 未满显示时间
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gotoNext();
                                }
                            }, WAIT_FOR_SHOW_TIME
                                    - (System.currentTimeMillis() - currentTime));
                        } else {
                            gotoNext();
                        }
                    }

                    @Override
                    protected void onError(Object object) {
                        object.toString();
                        actionType = ActionType.Login;
                        Logger.i("TourLauncherActivity err = "
                                + object.toString() + "actionType = "
                                + actionType);

                        if (currentTime + WAIT_FOR_SHOW_TIME > System
                                .currentTimeMillis()) { // 未满显示时间
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gotoNext();
                                }
                            }, WAIT_FOR_SHOW_TIME
                                    - (System.currentTimeMillis() - currentTime));
                        } else {
                            gotoNext();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.i("TourLauncherActivity requestCode = " + requestCode
                + "resultCode = " + resultCode + "actionType = " + actionType);

        // Only request code 1 is handled. It redirects by actionType and finishes as gotoNext()
        // does, but without starting the socket service.
        if (requestCode == 1) {
            if (actionType == ActionType.Login) {
                redirect(TourLoginActivity.class);
            } else if (actionType == ActionType.Main) {
                redirect(TourMainActivity.class);
            }
            Logger.i("onActivityResult:finish()");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
