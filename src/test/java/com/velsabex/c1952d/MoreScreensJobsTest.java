/*
 * Drives the app's remaining screens end to end through AppDriver under Robolectric. Each test
 * logs in with toMain, or launches without logging in, and then opens a tab, starts an activity
 * directly, or delivers a link or a push message. Assertions read what a user would see: toasts,
 * the text of views found by id or by visible text, the current activity, and the last URL a
 * WebView loaded, taken from its Robolectric shadow. The static AppDriver.reset runs after every
 * test, and each test builds its own driver, so no test depends on state left by another.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velsabex.c1952d.database.AdvEntryDB;
import com.velsabex.c1952d.database.DatabaseHelper;
import com.velsabex.c1952d.entry.AdvEntry;
import com.velsabex.c1952d.ui.HistotyReportActivity;
import com.velsabex.c1952d.ui.LauncherActivity;
import com.velsabex.c1952d.ui.LauncherActivityTest;
import com.velsabex.c1952d.ui.LauncherWebActivity;
import com.velsabex.c1952d.ui.LoginActivity;
import com.velsabex.c1952d.ui.MainActivity;
import com.velsabex.c1952d.ui.MarketActivity;
import com.velsabex.c1952d.ui.MarketPayActivity;
import com.velsabex.c1952d.ui.MsgDetailActivity_New;
import com.velsabex.c1952d.ui.OfflineMapActivity;
import com.velsabex.c1952d.ui.UpgradeNotice1Activity;
import com.velsabex.c1952d.ui.UpgradeNoticeActivity;
import com.velsabex.c1952d.ui.UpgradeProtocolActivity;
import com.velsabex.c1952d.ui.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The remaining main-version screens, as a user runs them: delivery, mall and keeper tabs, the
 * store, report history, offline maps, upgrade pages, the launch ad and a push message.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensJobsTest {
    /**
     * The login number is also the phone expected as a query parameter in the delivery order URL.
     */
    private static final String PHONE = "13800138000";
    private AppDriver driver;

    /**
     * Runs after every test, whether it passed or failed, so state that AppDriver holds statically
     * does not carry over into the next test.
     */
    @After
    public void reset() throws Exception {
        AppDriver.reset();
    }

    /**
     * launchLoggedIn returns a driver already on the main screen, and every main-version test
     * starts here.
     */
    private void toMain() throws Exception {
        driver = new AppDriver().launchLoggedIn(PHONE, "123456");
    }

    /**
     * Tabs are reached after a swipe. The wait until no dialog is showing keeps later lookups from
     * running against a dialog still open on top of the tab.
     */
    private void tab(String id) throws Exception {
        driver.swipe();
        driver.click(id);
        driver.await(() -> !driver.dialogShowing());
    }

    /**
     * The id may also be a visible text. A view that is not a TextView fails the cast.
     */
    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    /**
     * Reads the URL from the shadow's record of the last load, not from the page, so it is null
     * when nothing has been loaded.
     */
    private static String url(View webView) {
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }

    @Test
    public void deliveryTabAgreesAuthorisesThroughTheLinkBackAndThenShowsTheOrders() throws Exception {
        toMain();
        tab("express2car_tab");
        assertNotNull(driver.find("agree_view"));
        // The first bind tap, made before the agreement box is ticked, must only raise the toast
        // asking the user to tick it.
        driver.click("btn_bind_jd");
        assertEquals("请勾选我已阅读并同意", driver.newToast());
        driver.click("btn_agree_bind_protocol");
        driver.click("btn_bind_jd");
        driver.await(() -> !driver.dialogShowing());
        // the authorisation page hands the code back through the roibox link
        driver.start(MainActivity.class.getName(), new Intent(Intent.ACTION_VIEW, Uri.parse("roibox://result?code=JD42")));
        // Gives the link handling time to run before the test polls for the success toast.
        driver.waitFor(3500);
        driver.await(driver::hasNewToast);
        assertEquals("授权成功。", driver.newToast());
        driver.await(() -> driver.find("webview") != null);
        // The order list is expected to load with the login phone as its first query parameter.
        assertTrue(url(driver.find("webview")).startsWith("https://openapi.app-host.example/delivery/app/order/tolist?phone=" + PHONE));
        // The agreement view is gone once authorisation has succeeded.
        assertTrue(driver.find("agree_view") == null);
    }

    @Test
    public void keeperTabOpensTheCurrentCarsPage() throws Exception {
        toMain();
        tab("keeper_tab");
        // The keeper page is addressed by the current car's cnum at the end of its URL.
        assertTrue(url(driver.find("webview")).endsWith("cnum=LSVAU2180N2123456"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // only a real picture decodes
    public void mallTabShowsTheAdvisersQrPicture() throws Exception {
        toMain();
        tab("market_tab");
        android.widget.ImageView qr = (android.widget.ImageView) driver.find("im_velsabex_service_qrcode");
        // A positive intrinsic width means the picture has actually decoded, not just that a
        // placeholder drawable was set.
        driver.await(() -> qr.getDrawable() != null && qr.getDrawable().getIntrinsicWidth() > 0);
        assertTrue(qr.getDrawable() != null && qr.getDrawable().getIntrinsicWidth() > 0);
    }

    @Test
    public void marketOrderStaysUnpaidWhenThePaymentIsNotMade() throws Exception {
        toMain();
        driver.start(MarketActivity.class.getName(), new Intent());
        driver.await(() -> driver.find("流量包一年") != null);
        driver.click("流量包一年");
        // The detail page shows the default car's plate.
        assertEquals("京A12345", text("tv_market_datail_car"));
        driver.click("btn_market_buy");
        driver.await(() -> driver.current() instanceof MarketPayActivity);
        // The pay page fills in the amount asynchronously, so the test polls until it reads 99.
        driver.await(() -> "99".equals(text("tv_market_pay_amount")));
        // With no WeChat installed, choosing it only brings up the install notice.
        driver.click("weixin_pay_ll");
        assertNotNull(driver.find("抱歉，完成支付需要先安装微信"));
        driver.click("知道了");
        // Registers a bare Alipay package with the shadow package manager, so the Alipay branch
        // goes on to a payment attempt, which then fails.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        driver.click("ali_pay_ll");
        driver.await(() -> driver.find("付费失败，请稍后重试，或联系客服。") != null);
        driver.click("知道了");
        // Two backs return to the store, where the orders tab is opened.
        driver.back();
        driver.back();
        driver.click("订单");
        driver.await(() -> driver.find("tv_order_nothing") != null);
        assertNotNull(driver.find("tv_order_nothing")); // the list holds paid orders; this one is not
    }

    @Test
    public void reportHistoryOpensAReportMarksItReadAndDeletesOne() throws Exception {
        toMain();
        driver.start(HistotyReportActivity.class.getName(), new Intent());
        driver.waitFor(200); // the list refreshes itself 100 ms after opening
        driver.await(() -> driver.find("2026-12-10 09:00:00") != null);
        TextView unread = (TextView) driver.find("2026-12-10 09:00:00");
        // An unread report is drawn in black.
        assertEquals(Color.BLACK, unread.getCurrentTextColor());
        driver.click("2026-12-10 09:00:00");
        assertTrue(driver.current() instanceof WebActivity);
        // The report page URL carries the report id.
        assertEquals("https://reports.example/diagnosisReport/report.do?reportId=T1", url(driver.find("webv_web")));
        driver.back();
        // After returning from the report, the row's colour changes once it has been marked read.
        driver.await(() -> ((TextView) driver.find("2026-12-10 09:00:00")).getCurrentTextColor() != Color.BLACK);
        assertTrue(((TextView) driver.find("2026-12-10 09:00:00")).getCurrentTextColor() != Color.BLACK);
        // The row's right-hand control deletes that report, and the older report stays in the
        // list.
        driver.click("rl_item_msg_right");
        driver.await(() -> driver.find("2026-12-10 09:00:00") == null);
        assertNotNull(driver.find("2026-11-02 18:20:00"));
        assertTrue(driver.find("2026-12-10 09:00:00") == null);
        assertTrue(driver.find("已读") == null); // a button crashed marking read; a row tap marks its report read
        // Select all flips the button label to cancel select all.
        driver.click("全选");
        assertEquals("取消全选", text("btn_msg_all_select"));
    }

    @Test
    public void upgradeNoticeAgreedLeadsToTheSecondPageWithTheYears() throws Exception {
        toMain();
        // The serviceNum extra is shown at the end of tvNum.
        driver.start(UpgradeNoticeActivity.class.getName(), new Intent().putExtra("serviceNum", "SN20230000001"));
        assertTrue(text("tvNum").endsWith("SN20230000001"));
        // Tapping yes without ticking the box only shows the agree-protocol toast.
        driver.click("btnYes");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.agree_protocol), driver.newToast());
        // The protocol link opens a bundled asset page.
        driver.click("升级协议");
        assertTrue(driver.current() instanceof UpgradeProtocolActivity);
        assertEquals("file:///android_asset/upgrade_protocol.html", url(driver.find("webview")));
        driver.back();
        // Once the box is ticked, yes moves on to the second notice page, which receives yearnum
        // as a string extra.
        driver.click("cbSelect");
        driver.click("btnYes");
        driver.await(() -> driver.current() instanceof UpgradeNotice1Activity);
        assertEquals("2", driver.current().getIntent().getStringExtra("yearnum"));
    }

    @Test
    public void offlineMapsDownloadPauseAndDeleteACity() throws Exception {
        toMain();
        driver.start(OfflineMapActivity.class.getName(), new Intent());
        // Gives the city list time to fill before the first row is read.
        driver.waitFor(300);
        assertEquals("北京市", text("tv_item_name")); // the city the phone is in
        driver.type("et_city_search", "广州"); // under the whole city list
        assertEquals("广州市", text("tv_item_name"));
        // Filters back to Beijing so the download button belongs to that city.
        driver.type("et_city_search", "北京");
        driver.click("img_item_download");
        driver.click("确定");
        driver.click("btn_download_manager");
        driver.waitFor(300); // the pager slides to the download page
        driver.click("img_item_expand");
        // Lets the download advance. The pattern accepts any whole ten between 10 and 90 percent.
        driver.waitFor(1200);
        assertTrue(text("tv_item_state_download").matches("正在下载[1-9]0%"));
        driver.click("暂停下载");
        String paused = text("tv_item_state_download");
        assertTrue(paused.matches("已暂停[1-9]0%"));
        // A second wait with unchanged text shows that the paused download no longer advances.
        driver.waitFor(1200);
        assertEquals(paused, text("tv_item_state_download"));
        driver.click("btn_remove_download");
        // Removing the download leaves no row on the download page.
        assertTrue(driver.find("tv_item_name_download") == null);
    }

    @Test
    public void aPushMessageOpensItsDetailAndTheReportItNames() throws Exception {
        toMain();
        // Delivers a warningremind push carrying a time, the report id T1 and the message content,
        // as a user tapping the notification would.
        driver.tapPush("warningremind", "2026-12-10 09:00:00", "T1", "您的车辆京A12345诊断报告已生成。");
        assertTrue(driver.current() instanceof MsgDetailActivity_New);
        // The detail text is indented with two full-width spaces before the message.
        assertEquals("　　您的车辆京A12345诊断报告已生成。", text("tv_msg_detail_content"));
        // The check-detail button opens the report named by the push's id.
        driver.click("check_detail");
        assertEquals("https://reports.example/diagnosisReport/report.do?reportId=T1", url(driver.find("webv_web")));
    }

    @Test
    public void theOlderFeedbackScreenSendsAMessageAndShowsTheReply() throws Exception {
        toMain();
        // The older screen is started by class name.
        driver.start("com.velsabex.c1952d.ui.FeedbackActivity", new Intent());
        // The existing conversation is loaded before anything is typed.
        driver.await(() -> driver.find("车辆位置不准。") != null);
        driver.type("et_feedback_comment_content", "刹车有异响");
        driver.click("btn_feedback_comment");
        // The canned reply appears in the list after sending, and the sent text stays in the list.
        driver.await(() -> driver.find("感谢您的反馈，我们会尽快处理。") != null);
        assertNotNull(driver.find("刹车有异响"));
    }

    @Test
    public void theOlderMessageListOpensAMessagesDetail() throws Exception {
        toMain();
        driver.start("com.velsabex.c1952d.ui.MsgListActivity", new Intent());
        driver.await(() -> driver.find("您的车辆京A12345发生报警，请及时查看。") != null);
        driver.click("您的车辆京A12345发生报警，请及时查看。");
        // Opening a row lands on the older detail activity, checked by class name.
        assertEquals("com.velsabex.c1952d.ui.MsgDetailActivity", driver.current().getClass().getName());
        assertEquals("　　您的车辆京A12345发生报警，请及时查看。", text("tv_msg_detail_content"));
    }

    @Test
    public void theDeveloperTestScreenOpens() throws Exception {
        // Launches without logging in, because the developer screen does not need a session.
        driver = new AppDriver().launch();
        driver.start(LauncherActivityTest.class.getName(), new Intent());
        driver.click("finish");
        // The finish button shows a fixed text as a toast.
        assertEquals("2015-08-15", driver.newToast());
    }

    @Test
    public void aCachedLaunchAdShowsAndItsClickOpensThePage() throws Exception {
        driver = new AppDriver().launch();
        // Accepts the first-run agreement before the ad is cached, so the next launch goes on to
        // the ad screen.
        driver.click("tv_agree");
        // an ad and its image as an earlier launch left them in the app's cache
        AdvEntry ad = new AdvEntry();
        ad.imageurl = "https://openapi.service.example/advert/spring.png";
        ad.clickurl = "https://openapi.service.example/advert/spring.html";
        ad.isclick = "0";
        ad.dispalysecond = "3";
        ad.wx_title = "春季保养";
        ((AdvEntryDB) DatabaseHelper.getHelper(RuntimeEnvironment.getApplication())
                .getDatabase(RuntimeEnvironment.getApplication(), AdvEntryDB.class)).save(ad);
        // The cached image has the same file name as the ad's imageurl, under downCache/image in
        // external storage.
        File image = new File(Environment.getExternalStorageDirectory(), "downCache/image/spring.png");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        driver.start(LauncherActivity.class.getName(), new Intent());
        driver.waitFor(100);
        // The round progress bar shows that the ad screen appeared.
        assertNotNull(driver.find("roundProgressBar"));
        driver.click("iv_enter_ad_main");
        assertTrue(driver.current() instanceof LauncherWebActivity);
        // The ad click opens clickurl with a phone query parameter appended.
        assertTrue(url(driver.find("webv_web")).startsWith(ad.clickurl + "?phone="));
        driver.back();
        // Without a login, leaving the ad page goes on to the login screen.
        assertTrue(driver.current() instanceof LoginActivity);
    }
}
