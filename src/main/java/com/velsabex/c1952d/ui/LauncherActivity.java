/*
 * Runs the splash screen: it starts the socket service, decides from the stored login whether the
 * next screen is login or main, and on first run shows a consent dialog before going on. enter()
 * sets actionType before launch() runs. launch() either shows a cached advertisement image with a
 * 100-step countdown or waits WAIT_FOR_SHOW_TIME ms, and both paths end in gotoNext(), which
 * redirects by actionType and finishes. Tapping the ad hands navigation to LauncherWebActivity and
 * sets isAdClick, so a later gotoNext() only finishes this screen. The timerHandler/runnable pair
 * and the progress counter are shared by showAd(), the skip button and the countdown.
 */
package com.velsabex.c1952d.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.database.AdvEntryDB;
import com.velsabex.c1952d.entry.AdvEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.views.RoundProgressBar;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.thread.Callback;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class LauncherActivity extends BaseActivity {
    /**
     * Delay in milliseconds (1). It is used before the fallback gotoNext() and before showAd()
     * builds the ad. It is also the total display time when the ad has no dispalysecond.
     */
    private long WAIT_FOR_SHOW_TIME = 1;
    private AdvEntryDB advEntryDB;
    private ProtocolManager protocolManager;
    private AccountManager accountManager;
    private ConfigurationManager configurationManager;
    private ActionType actionType;
    private Handler handler;
    private AdvEntry advEntry;
    private ImageView launcher_image;
    /**
     * Set when the ad image is tapped. gotoNext() then only finishes, because LauncherWebActivity
     * routes onward when it closes.
     */
    private boolean isAdClick = false;
    /**
     * Countdown tick counter. runnable increments it from 0 and treats 100 as the end of the ad.
     */
    private int progress = 0;
    /**
     * Milliseconds between countdown ticks. showAd() sets it to one hundredth of the display time,
     * so 100 ticks span that time.
     */
    private int DELAYED_TIME = 0;
    private RoundProgressBar mRoundProgressBar;
    private EquipManager equipManager;
    /**
     * Returns true when the key was never written, so a fresh install counts as first entry until
     * the agree button stores false.
     */
    public boolean isFirstEnterApp() {
        return configurationManager.getShareBoolean("isFirstEnterApp", true);
    }

    /**
     * 保存是否第一次进入应用标志
     *
     * @param flag 是否第一次进入应用
     */
    public void saveFirstEnterApp(boolean flag) {
        configurationManager.putShareBoolean("isFirstEnterApp", flag);
    }
    /**
     * Order matters here: configurationManager must be assigned before isFirstEnterApp() is read,
     * and enter() must run before launch() so that actionType reflects the stored login.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ((TextView) findViewById(R.id.tv_launcher_version_number)).setText("V" + AppUtils.getAppVersion(this));
        launcher_image = (ImageView) findViewById(R.id.iv_enter_ad_main);
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        advEntryDB = (AdvEntryDB) getDatabase(AdvEntryDB.class);
        accountManager = getManager(AccountManager.class);
        protocolManager = getManager(ProtocolManager.class);
        //连接Socket
        protocolManager.startSocketService(null);
        equipManager = getManager(EquipManager.class);
        configurationManager = getManager(ConfigurationManager.class);
        StatisticsUtils.setPhoneDpi(this);
        // When the su binary exists, this only logs and shows a toast; startup continues.
        if (new File("/system/bin/su").exists()) {
            Logger.e("LauncherActivity onCreate() Starting the application on a rooted device!");
            showToast("You should not starting the application on a rooted device!");
        }
        // Only the first stored ad is considered. With none, advEntry stays null and launch() goes
        // straight to the delayed gotoNext().
        List<AdvEntry> advEntryList = advEntryDB.findAll();
        if (advEntryList != null && advEntryList.size() > 0) {
            advEntry = advEntryList.get(0);
        }
        // Default value that enter() overwrites with Main or Login.
        actionType = ActionType.Main;
        handler = new Handler();
        enter();

        // On first run nothing moves on until the consent dialog is answered; its agree button
        // then calls launch().
        if (isFirstEnterApp()) {
            startAgreeDialog();
        } else {
            launch();
        }
    }

    /**
     * The ad is shown only if its image is already cached at external storage downCache/image/
     * plus the last path segment of imageurl. startime and endtime are epoch-millisecond strings.
     * With both set, now must lie strictly between them. With only endtime, now must be before it.
     * With only startime or neither, the ad is shown without a time check. For example, start
     * 1000, end 5000 and now 5000 leads to gotoNext(). A non-numeric time string makes
     * Long.parseLong throw.
     */
    private void launch() {
        File file = null;
        if (advEntry != null) {
            String imageUrl = advEntry.imageurl;
            String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
            file = FileUtils.getFile(Environment.getExternalStorageDirectory() + File.separator + "downCache/image/" + imageName);
        }
        if (advEntry != null && file != null && file.exists()) {
            Long currentTime = Long.parseLong(String.valueOf(System.currentTimeMillis()));
            if (!TextUtils.isEmpty(advEntry.startime)) {
                if (!TextUtils.isEmpty(advEntry.endtime)) {
                    if (Long.parseLong(advEntry.startime) < currentTime && currentTime < Long.parseLong(advEntry.endtime)) {
                        showAd();
                    } else {
                        gotoNext();
                    }
                } else {
                    showAd();
                }
            } else {
                if (!TextUtils.isEmpty(advEntry.endtime)) {
                    if (currentTime < Long.parseLong(advEntry.endtime)) {
                        showAd();
                    } else {
                        gotoNext();
                    }
                } else {
                    showAd();
                }
            }
        } else {
            // No usable ad, so move on after WAIT_FOR_SHOW_TIME ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoNext();
                }
            }, WAIT_FOR_SHOW_TIME);
        }
    }

    /**
     * Does nothing while the static AccountManager.isLogout flag is true, which leaves this screen
     * open.
     */
    private void gotoNext() {
        if (AccountManager.isLogout == true)
            return;
        if (isAdClick) {
            finish();
        } else {
            // Starts the socket service again, without a callback, before leaving; enter() may
            // already have started it with one.
            protocolManager.startSocketService(null);
            if (actionType == ActionType.Login) {
                redirect(LoginActivity.class);
            } else if (actionType == ActionType.Main) {
                redirect(MainActivity.class);
                // For Main, the user is set and local equipment is refreshed after the redirect is
                // issued and before finishing.
                accountManager.setUser();
                equipManager.refreshLocalEquips();
            }
            finish();
        }
    }

    public enum ActionType {
        Login, Main
    }

    /**
     * The dialog is shown before its window content is replaced with dlg_first_agree. It cannot be
     * dismissed except through its two buttons. Gravity 17 is Gravity.CENTER.
     */
    private void startAgreeDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dlg_first_agree);
            window.setGravity(17);
            TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
            TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
            TextView tvAgree = (TextView) window.findViewById(R.id.tv_agree);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String tip = "    感谢您对本公司的支持!本公司非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《服务协议》内的所有条款，尤其是:\n" +
                    " 1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n" +
                    " 2. 约定我们的限制责任、免责条款;\n" +
                    " 3.其他以颜色或加粗进行标识的重要条款。\n" +
                    "如您对以上协议有任何疑问，可通过人工客服或发邮件至privacy@app.example与我们联系。您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!";
            spannableStringBuilder.append(tip);
            // Span offsets 66–72 and 73–79 are fixed character positions in tip, so any edit to
            // the text before them changes which characters are clickable. The first span opens
            // the privacy page and the second the service agreement, both in WebActivity and
            // without underline.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String url = "https://agreements.example/serviceagreement/rgbox/v1/indexsecret.html";
                    WebActivity.toWebActivity(LauncherActivity.this.mApp.getApplicationContext(), "隐私协议", url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, 66, 72, 0);

            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String url = "https://agreements.example/serviceagreement/rgbox/v1/index.html";
                    WebActivity.toWebActivity(LauncherActivity.this.mApp.getApplicationContext(), "服务协议", url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, 73, 79, 0);
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);

            // Declining keeps the first-entry flag true, so the dialog appears again on the next
            // start, and closes the launcher.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveFirstEnterApp(true);
                    alertDialog.cancel();
                    finish();
                }
            });
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agreeing clears the flag first, then runs the ad or delayed-navigation path.
                    saveFirstEnterApp(false);
                    launch();
                    alertDialog.cancel();
                }
            });
        }
    }

    /**
     * Runs on the main handler after WAIT_FOR_SHOW_TIME ms. It swaps the logo views for the cached
     * ad image and starts the countdown.
     */
    private void showAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The progress ring also works as a skip button. It cancels pending ticks before
                // navigating, so gotoNext() is not reached a second time from the countdown.
                mRoundProgressBar.setOnClickListener(v -> {
                    timerHandler.removeCallbacks(runnable);
                    gotoNext();
                });
                findViewById(R.id.icon_panel).setVisibility(View.GONE);
                findViewById(R.id.iv_logo).setVisibility(View.GONE);
                findViewById(R.id.tv_launcher_version_number).setVisibility(View.GONE);
                final String imageUrl = advEntry.imageurl;
                // The username is appended as a phone query parameter to the click target.
                final String clickUrl = advEntry.clickurl + "?phone=" + accountManager.getUserName();
                String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
                File advImageFile = FileUtils.getFile(Environment.getExternalStorageDirectory() + File.separator + "downCache/image/");
                String advImagePath = advImageFile.getAbsolutePath() + File.separator + imageName;
                // Reads the same cached path that launch() checked. decodeFile returns null if the
                // file cannot be decoded.
                Bitmap bitmap = BitmapFactory.decodeFile(advImagePath);
                BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                launcher_image.setImageDrawable(bd);
                // Only an isclick value of "0" makes the image tappable.
                if (advEntry.isclick.equals("0")) {
                    launcher_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stops the countdown and sets isAdClick before opening the detail
                            // page, so any later gotoNext() just finishes. The extras passed are
                            // the keys that LauncherWebActivity reads.
                            timerHandler.removeCallbacks(runnable);
                            isAdClick = true;
                            redirect(LauncherWebActivity.class, "isLauncherAd", true,
                                    "title", "广告详情", "url", clickUrl, "sharetitle", advEntry.wx_title,
                                    "shareimage", advEntry.wx_img_url, "sharecontent", advEntry.wx_content);
                            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.ADVERTISING_PAGE_CLICK, StatisticsKeyConstant.ADVERTISING_PAGE);
                        }
                    });
                }
                // dispalysecond is in whole seconds. For example, "3" gives 3000 ms and a
                // DELAYED_TIME of 30, so 100 ticks take about 3 s. An empty value gives 1 ms and a
                // DELAYED_TIME of 0, so ticks are posted with no delay.
                long time = TextUtils.isEmpty(advEntry.dispalysecond) ? WAIT_FOR_SHOW_TIME : Integer.valueOf(advEntry.dispalysecond) * 1000;
                LauncherActivity.this.DELAYED_TIME = (int) (time / 100);
                mRoundProgressBar.setVisibility(View.VISIBLE);
                timerHandler.post(runnable);
            }
        }, WAIT_FOR_SHOW_TIME);
    }

    /**
     * Chooses Main only when ksOutTime is false, the account is logged in, and both username and
     * token are non-empty; otherwise it chooses Login. If no account is in memory, it loads the
     * stored login account first.
     */
    private void enter() {
        Logger.i("LauncherActivity enter()");
        if (accountManager.getAccountEntry() == null) {
            accountManager.getLoginAccountEntry();
        }
        if (AccountManager.ksOutTime == false && accountManager.getIsLogin() && !TextUtils.isEmpty(accountManager.getUserName()) && !TextUtils.isEmpty(accountManager.getToken())) {
            Logger.i("LauncherActivity enter() 有本地鉴权");

            // In the Main case, the socket service is started with a callback that refreshes local
            // equipment once connected; a failure is only logged.
            protocolManager.startSocketService(new Callback<Object>() {
                @Override
                protected void onSucceed(Object data) {
                    Logger.i("LauncherActivity enter() startSocketService onSucceed");
                    equipManager.refreshLocalEquips();
                }

                @Override
                protected void onError(Object data) {
                    Logger.e("LauncherActivity enter() startSocketService onError");
                }
            });

            accountManager.setUser();
            actionType = ActionType.Main;
        } else {
            // The token itself is masked in the log.
            Logger.i("LauncherActivity login accountManager.getUserName=" + accountManager.getUserName() + "getToken=" + (TextUtils.isEmpty(accountManager.getToken()) ? "empty" : "***"));
            actionType = ActionType.Login;
            Logger.i("LauncherActivity enter() 无本地鉴权,跳转到登录页面");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("LauncherActivity requestCode = " + requestCode + "resultCode = " + resultCode + "actionType = " + actionType);
        // Only request code 1 is handled. It routes by actionType the same way gotoNext() does,
        // then finishes.
        if (requestCode == 1) {
            if (actionType == ActionType.Login) {
                redirect(LoginActivity.class);
            } else if (actionType == ActionType.Main) {
                accountManager.setUser();
                equipManager.refreshLocalEquips();
                redirect(MainActivity.class);
            }
            Logger.i("onActivityResult:finish()");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is swallowed, so the splash cannot be left before routing.
     */
    @Override
    public void onBackPressed() {
        // 启动页屏蔽返回键
    }

    // 创建一个以一定的频率来执行任务的计时器
    final Handler timerHandler = new Handler();
    /**
     * Each tick first reschedules itself DELAYED_TIME ms later, then advances progress. At 100 it
     * hides the ring, removes that pending reschedule and calls gotoNext(). The skip button and
     * the ad tap cancel it with removeCallbacks on the same handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timerHandler.postDelayed(this, DELAYED_TIME);
            progress++;
            mRoundProgressBar.setProgress(progress);
            if (progress >= 100) {
                mRoundProgressBar.setVisibility(View.GONE);
                timerHandler.removeCallbacks(runnable);
                gotoNext();
            }
        }
    };
}
