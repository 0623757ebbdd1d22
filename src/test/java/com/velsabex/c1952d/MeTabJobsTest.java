/*
 * Runs the "me" tab's jobs through the app's screens with AppDriver under Robolectric: profile
 * editing, messages, about and update, feedback, the adviser, log-out and kick-out, the help
 * centre's unbinding application, and the insurance list and application. toMeTab starts each test
 * already logged in and opens the tab through the side menu. The helpers find views in different
 * ways. text reads a TextView by id. dialogField searches the dialog of the 确定 button for its
 * first EditText. tapRow sends an item click to the list row that shows a text. value and field
 * reach the item_list_setting_value input that every settings row repeats. AppDriver.reset after
 * each test ends the shared state.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velsabex.c1952d.host.MeApi;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.ui.AboutUsActivity;
import com.velsabex.c1952d.ui.AdviserActivity;
import com.velsabex.c1952d.ui.FeedbackActivity2;
import com.velsabex.c1952d.ui.InsuranceApplyActivity;
import com.velsabex.c1952d.ui.InsuranceApplyDetailActivity;
import com.velsabex.c1952d.ui.InsuranceApplyUntyingActivity;
import com.velsabex.c1952d.ui.InsuranceTicketActivity;
import com.velsabex.c1952d.ui.InsuranceTicketDetailActivity;
import com.velsabex.c1952d.ui.LauncherActivity;
import com.velsabex.c1952d.ui.LoginActivity;
import com.velsabex.c1952d.ui.LogoutActivity;
import com.velsabex.c1952d.ui.MsgDetailActivity_New;
import com.velsabex.c1952d.ui.MsgListActivity_New;
import com.velsabex.c1952d.ui.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The "me" tab's jobs as a user runs them: profile, messages, help centre and unbinding, about and
 * update, feedback, adviser, log-out and kick-out.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobsTest {
    private static final String PHONE = "13800138000";
    private AppDriver driver;

    @After
    public void reset() throws Exception {
        AppDriver.reset();
    }

    /** Logged in, on the "me" tab. */
    private void toMeTab() throws Exception {
        // launchLoggedIn starts on the main screen with a session, so no login screen is driven.
        driver = new AppDriver().launchLoggedIn(PHONE, "123456");
        tab("person_tab");
    }

    private void tab(String tab) throws Exception {
        // The side menu must be opened by a swipe before any of its tabs can be clicked.
        driver.swipe();
        driver.click(tab);
    }

    private String text(String id) {
        View view = driver.find(id);
        // Returns null when the view is not found, so the await lambdas can poll before the view
        // exists.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private EditText dialogField() {
        // The root of the 确定 button's view is the dialog's window, so the search stays inside the
        // dialog. The first EditText found depth-first is returned.
        return (EditText) find(driver.find("确定").getRootView(), EditText.class);
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, the given view
     * included, or null when none matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theProfileShowsAndEditsNicknamePlateAndAvatar() throws Exception {
        toMeTab();
        // The profile loads after the tab opens, so the header name is awaited before the other
        // fields are read.
        driver.await(() -> "车主".equals(text("tv_item_header_name")));
        assertEquals(PHONE, text("tv_user_phone"));
        assertEquals("京A12345", text("tv_item_header_plate"));
        assertTrue(driver.find("message_new_redpoint") != null);

        driver.click("rl_user_edit_panel_name");
        // A name of only spaces is confirmed. Half a second with no toast shows that no change was
        // made.
        dialogField().setText("  ");
        driver.click("确定");
        driver.waitFor(500);
        assertFalse(driver.hasNewToast());
        driver.click("rl_user_edit_panel_name");
        dialogField().setText("小王");
        driver.click("确定");
        driver.await(driver::hasNewToast);
        assertEquals("用户名称修改成功", driver.newToast());

        driver.click("iv_user_edit_panel");
        // An empty plate is refused at once with the warning toast, and the header keeps the old
        // plate.
        dialogField().setText("");
        driver.click("确定");
        assertEquals("郑重提示：确保车牌号（含临牌）真实，否则影响《全车盗抢综合保险》的履约！", driver.newToast());
        assertEquals("京A12345", text("tv_item_header_plate"));
        driver.click("iv_user_edit_panel");
        dialogField().setText("京B54321");
        driver.click("确定");
        driver.await(driver::hasNewToast);
        // Consumes the success toast so that it cannot satisfy a later toast check.
        driver.newToast();

        // Leaving the tab and coming back reloads the header, which must now show both edits.
        tab("car_tab");
        tab("person_tab");
        driver.await(() -> "小王".equals(text("tv_item_header_name")));
        assertEquals("小王", text("tv_item_header_name"));
        assertEquals("京B54321", text("tv_item_header_plate"));

        driver.click("iv_item_header_setting_avatar");
        driver.click("从相册选择");
        ConfigurationManager config = (ConfigurationManager) ManagerFactory.getInstance()
                .getManager(RuntimeEnvironment.getApplication(), ConfigurationManager.class);
        // The avatar picked from the album is stored under "user_icon_path" plus the phone.
        // File.length() returns 0 for a missing file, so the check needs a saved, non-empty file.
        String avatar = config.getShareString("user_icon_path" + PHONE, "");
        assertTrue(new File(avatar).length() > 0);
    }

    /** Taps a list row by its text (the row's swipe-out delete area has the nearest click listener). */
    private void tapRow(String text) throws Exception {
        // The text must be on screen. The climb stops at the view whose parent is the AdapterView,
        // which is the row.
        View row = driver.find(text);
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick reaches the list's OnItemClickListener with the row's position and id,
        // not the delete area's click listener.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        driver.settle();
    }

    private int rows() {
        // Counts the adapter's items behind the pull-to-refresh list, so rows not yet scrolled
        // into view are counted too.
        return ((com.handmark.pulltorefresh.library.PullRefreshSwipeListview) driver.find("msg_list"))
                .getRefreshableView().getAdapter().getCount();
    }

    @Test
    public void messagesListPageOpenMarkReadAndDelete() throws Exception {
        toMeTab();
        driver.await(() -> driver.find("message_new_redpoint") != null);
        driver.click("msg");
        assertTrue(driver.current() instanceof MsgListActivity_New);
        driver.await(() -> driver.find("您的车辆京A12345发生报警，请及时查看。") != null);
        // The first page holds 10 messages. Calling onPullUpToRefresh directly loads the next
        // page, which adds one.
        assertEquals(10, rows());
        ((MsgListActivity_New) driver.current()).onPullUpToRefresh(null);
        driver.await(() -> rows() == 11);
        assertEquals(11, rows());

        tapRow("您的车辆京A12345发生报警，请及时查看。");
        assertTrue(driver.current() instanceof MsgDetailActivity_New);
        driver.back();
        tapRow("您的车辆京A12345的诊断报告已生成");
        // A diagnosis message's detail offers check_detail, which opens WebActivity. Two backs
        // return to the list.
        driver.click("check_detail");
        assertTrue(driver.current() instanceof WebActivity);
        driver.back();
        driver.back();

        // In edit mode, tapping a row selects it for the bar's 删除. The list then reloads with one
        // row fewer.
        driver.click("编辑");
        tapRow("您的车辆京A12345检测到碰撞。");
        driver.click("删除");
        driver.await(() -> rows() == 10 && driver.find("您的车辆京A12345检测到碰撞。") == null);
        driver.waitFor(1000); // the list has been loaded again, without the deleted message
        assertNull(driver.find("您的车辆京A12345检测到碰撞。"));
        driver.back();
        driver.back();
        // After the list is read and a message deleted, the red point is gone when the tab shows
        // again.
        driver.await(() -> driver.find("message_new_redpoint") == null);
        assertNull(driver.find("message_new_redpoint"));
    }

    @Test
    public void theMessagesEditRowShowsItsButtonsAndMarksACheckedMessageRead() throws Exception {
        toMeTab();
        driver.click("msg");
        driver.await(() -> driver.find("您的车辆京A12345检测到碰撞。") != null);
        // The edit bar's buttons only exist after 编辑.
        assertNull(driver.find("全选"));
        assertNull(driver.find("已读"));
        driver.click("编辑");
        assertEquals("全选", text("btn_msg_all_select"));
        assertEquals("已读", text("btn_msg_read_set"));
        assertTrue(driver.reach("删除").isShown()); // the bar's, not a row's that a swipe shows
        tapRow("您的车辆京A12345检测到碰撞。");
        driver.click("已读");
        // Marking the checked message read turns its title gray, while an unchecked one stays
        // black.
        driver.await(() -> ((TextView) driver.find("您的车辆京A12345检测到碰撞。")).getCurrentTextColor() == android.graphics.Color.GRAY);
        assertEquals(android.graphics.Color.BLACK, ((TextView) driver.find("您的车辆京A12345发生报警，请及时查看。")).getCurrentTextColor());
        driver.click("完成");
        assertNull(driver.find("全选"));
    }

    @Test
    public void aboutUsShowsTheVersionAndChecksForAnUpdate() throws Exception {
        toMeTab();
        driver.click("about_us");
        assertTrue(driver.current() instanceof AboutUsActivity);
        assertEquals("V1.0", text("tv_about_us_version_number"));
        driver.click("rl_about_us_update");
        // The platform first offers a newer version, so the update box appears. Publishing 1.0,
        // the version shown, makes the next check answer that the app is current.
        driver.await(() -> driver.find("马上更新") != null);
        driver.click("稍后更新");
        MeApi.publishAppVersion("1.0");
        driver.click("rl_about_us_update");
        driver.await(driver::hasNewToast);
        assertEquals("当前已是最新版本", driver.newToast());
        driver.click("rl_about_us_service_protocol");
        assertTrue(driver.current() instanceof WebActivity);
    }

    @Test
    public void feedbackShowsTheConversationAndSendsAMessage() throws Exception {
        toMeTab();
        driver.click("about_us");
        driver.click("rl_about_us_freeback");
        assertTrue(driver.current() instanceof FeedbackActivity2);
        driver.await(() -> driver.find("您好，请在空旷处再刷新位置。") != null);
        // A message of only spaces is sent first; the reply awaited is the one to the real
        // message.
        driver.type("et_feedback", "   ");
        driver.click("btn_feedback");
        driver.type("et_feedback", "希望增加夜间模式");
        driver.click("btn_feedback");
        driver.await(() -> driver.find("感谢您的反馈，我们会尽快处理。") != null);
        driver.back();
        // Reopening the screen loads the conversation again, which must now hold the sent message.
        driver.click("rl_about_us_freeback");
        driver.await(() -> driver.find("感谢您的反馈，我们会尽快处理。") != null);
        assertTrue(driver.find("希望增加夜间模式") != null);
    }

    @Test
    public void theAdviserShowsAndIsKeptForOffline() throws Exception {
        toMeTab();
        driver.click("tb_image_btn#2"); // the title bar's second image button (the first opens the menu)
        assertTrue(driver.current() instanceof AdviserActivity);
        driver.await(() -> "王顾问".equals(text("tv_adviser_name")));
        assertEquals("adviser_wang", text("tv_adviser_weixin_number"));
        driver.waitFor(1500); // the QR picture is shown and kept a second after it loads
        driver.back();
        // With no active network the app treats itself as offline. Reopening AdviserActivity must
        // still show the kept name.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        driver.start(AdviserActivity.class.getName(), new Intent());
        assertEquals("王顾问", text("tv_adviser_name"));
        driver.waitFor(1000); // the request still reaches the stand-in over loopback; its answer ends here
    }

    @Test
    public void loggingOutLeadsToLoginAndClearsTheStoredLogin() throws Exception {
        toMeTab();
        driver.click("logout");
        assertTrue(driver.current() instanceof LoginActivity);
        com.velsabex.c1952d.logic.manager.AccountManager.isLogout = false; // as in the next process
        // The launcher runs its wait and must then route to LoginActivity, because logging out
        // cleared the stored login.
        driver.start(LauncherActivity.class.getName(), new Intent());
        driver.waitFor(4000);
        assertTrue(driver.current() instanceof LoginActivity);
    }

    @Test
    public void anotherLoginOfTheAccountOpensTheLogoutScreen() throws Exception {
        toMeTab();
        // Another login of the same account makes the app open LogoutActivity; btn_sure leads to
        // LoginActivity.
        MeApi.loginElsewhere(PHONE, "123456");
        driver.await(() -> driver.current() instanceof LogoutActivity);
        assertTrue(driver.current() instanceof LogoutActivity);
        driver.click("btn_sure");
        assertTrue(driver.current() instanceof LoginActivity);
    }

    /** Types into the row's input as Start does: every row's input is item_list_setting_value, the row's the n-th. */
    private void field(String row, String text) throws Exception {
        // Several rows share the input id, so the row's own input is matched by identity against
        // the n-th item_list_setting_value view. Typing then goes through the driver with that #n
        // index.
        View input = value(row);
        View found;
        for (int n = 1; (found = driver.find("item_list_setting_value#" + n)) != null; n++) {
            if (found == input) {
                driver.type("item_list_setting_value#" + n, text);
                return;
            }
        }
        org.junit.Assert.fail("no input in " + row);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // ImageView.setImageURI decodes the photo
    public void theHelpCentreOpensItsPageAndAnUnbindingApplicationIsChecked() throws Exception {
        toMeTab();
        driver.click("help_center");
        driver.click("help_doc_click");
        assertTrue(driver.current() instanceof WebActivity);
        driver.back();
        driver.click("untying_apply_click");
        assertTrue(driver.current() instanceof InsuranceApplyUntyingActivity);
        // An empty form is checked field by field, starting with the owner's name.
        driver.click("insurance_apply_untying_btn");
        assertEquals("请输入车主姓名", driver.newToast());
        field("owner_name", "王五");
        // The app's check refuses this ID number and accepts the one ending in X.
        field("owner_id", "110105194912310021");
        driver.click("insurance_apply_untying_btn");
        assertEquals("请输入正确的身份证号", driver.newToast());
        field("owner_id", "11010519491231002X");
        field("old_telephone", "13800138000");
        field("now_telephone", "13900139000");
        field("untying_reason", "设备转让");
        driver.click("insurance_apply_untying_btn");
        assertEquals("请上传身份证正反面照片", driver.newToast());
        // Each of the four photos is picked from the album; the ID photos are checked before
        // submission.
        for (String photo : new String[] {"btn_upload_userid_front", "btn_upload_userid_back", "btn_upload_vehid", "btn_upload_untying"}) {
            driver.click(photo);
            driver.click("从相册选择");
            driver.waitFor(2000); // the upload's answer names the photo that is being picked
        }
        driver.click("insurance_apply_untying_btn");
        // Confirming the submission ends in a toast that carries the application number.
        driver.click("确定");
        driver.await(driver::hasNewToast);
        assertEquals("您已提解绑申请\n申请编号为：U0001\n正在为您处理请耐心等待", driver.newToast());
    }

    @Test
    public void aPolicyOfTheInsuranceListOpensAndDownloadsItsFile() throws Exception {
        toMeTab();
        driver.start(InsuranceTicketActivity.class.getName(), new Intent()); // as the discovery page's bridge does
        // The list loads after the screen opens, so the policy row is awaited before it is tapped.
        driver.await(() -> driver.find("保单号：PA20260001") != null);
        tapRow("保单号：PA20260001");
        assertTrue(driver.current() instanceof InsuranceTicketDetailActivity);
        assertEquals("投保人：车主", text("insurance_ticket_holder"));
        driver.click("insurance_ticket_download");
        // When the download completes, the screen offers 打开 for the file.
        driver.await(() -> driver.find("下载完成") != null);
        assertTrue(driver.find("打开") != null);
    }

    private View value(String row) {
        // Finds the row by its id name, then the row's input, whose id is resolved at runtime
        // through getIdentifier because every row reuses item_list_setting_value. Returns null
        // when the row has no such child.
        return driver.find(row).findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("item_list_setting_value", "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // ImageView.setImageURI decodes the photo
    public void anInsuranceApplicationIsCheckedAndListedAsANewPolicy() throws Exception {
        toMeTab();
        driver.start(InsuranceTicketActivity.class.getName(), new Intent());
        driver.await(() -> driver.find("保单号：PA20260001") != null);
        driver.click("insurance_apply_btn");
        assertTrue(driver.current() instanceof InsuranceApplyActivity);
        // The empty form is checked in order: name, ID number and then mobile number, the last
        // refused at ten digits.
        driver.click("insurance_apply_next_step_btn");
        assertEquals("请输入车主姓名", driver.newToast());
        field("owner_name", "车主");
        field("owner_id", "110105194912310021");
        driver.click("insurance_apply_next_step_btn");
        assertEquals("请输入正确的身份证号", driver.newToast());
        field("owner_id", "11010519491231002X");
        field("fixed_phone", "010-62345678");
        field("tele_phone", "1380013800");
        driver.click("insurance_apply_next_step_btn");
        assertEquals("请输入正确的手机号码", driver.newToast());
        field("tele_phone", PHONE);
        driver.click("insurance_apply_next_step_btn");
        // The detail screen opens with cnum already filled from the default car.
        assertTrue(driver.current() instanceof InsuranceApplyDetailActivity);
        assertEquals("LSVAU2180N2123456", ((TextView) value("cnum")).getText().toString());

        ((TextView) value("contact_address")).setText("北京市海淀区中关村大街1号");
        ((TextView) value("car_model")).setText("帕萨特");
        // Each date row opens a dialog whose positive button confirms the date the dialog shows.
        for (String date : new String[] {"car_registration_date", "service_install_date", "guarantee_start_date"}) {
            value(date).performClick();
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            driver.settle(); // the dialog hands the click on through the main looper
        }
        // guarantee_end_date is filled without being picked.
        assertFalse(((TextView) value("guarantee_end_date")).getText().toString().isEmpty());
        ((android.widget.CheckBox) value("loan_car")).setChecked(true);
        driver.click("insurance_apply_btn");
        assertEquals("请输入贷款机构名称", driver.newToast());
        ((TextView) value("bankname")).setText("工商银行");
        driver.click("insurance_apply_btn");
        assertEquals("请上传身份证正面照片", driver.newToast());
        for (String photo : new String[] {"btn_upload_userid_front", "btn_upload_userid_back", "btn_upload_vehid"}) {
            driver.click(photo);
            driver.click("从相册选择");
            driver.waitFor(2000); // the upload's answer names the photo that is being picked
        }
        driver.click("insurance_apply_btn");
        // A successful submission returns to InsuranceTicketActivity, which shows the new
        // application number. The existing policy stays listed.
        driver.await(() -> driver.current() instanceof InsuranceTicketActivity && driver.find("您的保单申请编号为：I0002") != null);
        assertEquals("您已提交盗抢险保单申请\n申请编号为：I0002\n请耐心等待，谢谢！", driver.newToast());
        assertTrue(driver.find("保单号：PA20260001") != null);
    }
}
