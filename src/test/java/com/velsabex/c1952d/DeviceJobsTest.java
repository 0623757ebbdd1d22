/*
 * Drives the app's screens through Robolectric with AppDriver to check the device list on the "me"
 * tab: setting the current car, unbinding with an SMS code, binding a scanned device, registering
 * and then binding, granting, accepting and revoking another account's access, and sharing a car
 * with an enterprise. Each test builds a fresh AppDriver, accepts the agreement through tv_agree,
 * logs in and reaches the list through toDevices, which opens the side menu by swiping. SMS codes
 * are read back from Platform.get() once requested. Where the app runs on timers, the main looper
 * is idled forward by hand. clickInRow confines a click to one list row when several rows carry
 * the same button text. After each test the scan.result property is cleared and AppDriver.reset
 * ends the shared state.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.ui.AuthCarActivity;
import com.velsabex.c1952d.ui.AuthUserListActivity;
import com.velsabex.c1952d.ui.BindNewDeviceActivity;
import com.velsabex.c1952d.ui.DeviceManageActivity;
import com.velsabex.c1952d.ui.EnterpriseActivity;
import com.velsabex.c1952d.ui.MainActivity;
import com.velsabex.c1952d.ui.RegisterActivity;
import com.velsabex.c1952d.ui.ShareCarActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Devices and sharing from the "me" tab: the device list, binding, registration, authorising
 * another account and its accepting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a phone tall enough to show both of the owner's cars in the device list
public class DeviceJobsTest {
    /**
     * The account whose device list shows both 京A12345 and 京B67890 after login. Every login in
     * this class uses the password 123456.
     */
    private static final String OWNER = "13800138000";
    private AppDriver driver;

    @After
    public void reset() throws Exception {
        // System properties are JVM-wide, so a scan result set by one test would otherwise reach
        // later tests' scans.
        System.clearProperty("scan.result");
        AppDriver.reset();
    }

    private void logIn(String phone) throws Exception {
        driver.logIn(phone, "123456");
        // Waits until MainActivity is current, then gives the main screen one more second before
        // the caller inspects it.
        driver.await(() -> driver.current() instanceof MainActivity);
        driver.waitFor(1000);
    }

    private void toDevices() throws Exception {
        // When equip_manager is already found, the "me" tab is showing and the side menu is
        // skipped.
        if (driver.find("equip_manager") == null) { // not on the "me" tab yet
            // An open dialog would take the swipe, so the wait for it to close comes first.
            driver.await(() -> !driver.dialogShowing());
            // Tries at most three swipes and stops as soon as person_tab appears.
            for (int i = 0; i < 3 && driver.find("person_tab") == null; i++) { // a swipe while the screen still changes may be lost
                driver.swipe();
                driver.await(() -> driver.find("person_tab") != null);
            }
            if (driver.find("person_tab") == null) {
                // Fails with the screen dump so that a menu that never opened can be seen in the
                // report.
                org.junit.Assert.fail("no side menu; the screen:\n" + driver.show());
            }
            driver.click("person_tab");
        }
        driver.click("equip_manager");
        assertTrue(driver.current() instanceof DeviceManageActivity);
    }

    private void toast(String expected) throws Exception {
        // a toast of an earlier step may still come first
        driver.await(() -> driver.hasNewToast() && expected.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Consumes the toast so that a later hasNewToast check only sees toasts that come after
        // it.
        String toast = driver.newToast();
        assertEquals(driver.show(), expected, toast);
    }

    @Test
    public void theDeviceListSetsTheCurrentCarUnbindsWithAnSmsCodeAndAddsADevice() throws Exception {
        driver = new AppDriver().launch();
        driver.click("tv_agree");
        logIn(OWNER);
        toDevices();
        // Both of the owner's rows must be on screen, which needs the tall h1200dp qualifier on
        // the class.
        assertNotNull(driver.find("车牌号：京A12345"));
        assertNotNull(driver.find("会员服务：2030-12-31到期"));
        driver.click("设为当前"); // shown on the row that is not current: 京B67890
        toast("默认设备设置成功");
        // Back to MainActivity, then through the side menu to the car tab, which shows the current
        // car's plate in brackets.
        driver.back();
        driver.swipe();
        driver.click("car_tab");
        driver.await(() -> driver.find("(京B67890)") != null);
        assertNotNull(driver.find("(京B67890)"));

        toDevices();
        driver.click("解绑"); // the current car's row comes first
        driver.click("确定");
        // Requesting the code makes it available from Platform for that phone; the wait covers the
        // delay before it arrives.
        driver.click("btn_sms_code_verify_get_code");
        driver.await(() -> Platform.get().smsCode(OWNER) != null);
        driver.type("et_sms_code_verify_code", Platform.get().smsCode(OWNER));
        driver.click("下一步");
        driver.await(() -> "设备解绑成功".equals(driver.newToast())); // after 等待设备解绑, as the box confirms
        // The list reloads after the unbind, so the wait is for the removed row to disappear while
        // the other row stays.
        driver.await(() -> driver.find("车牌号：京B67890") == null);
        assertNull(driver.find("车牌号：京B67890"));
        assertNotNull(driver.find("车牌号：京A12345"));

        driver.click("添加");
        assertTrue(driver.current() instanceof BindNewDeviceActivity);
    }

    @Test
    public void bindingChecksTheVinTakesTheScannedIdAndListsTheDevice() throws Exception {
        // Set before launch so that the 扫描 button returns this text. The test then expects only
        // the eid value in the device id field.
        System.setProperty("scan.result", "https://qr.example/b?eid=RL202300000000003");
        driver = new AppDriver().launch();
        driver.click("tv_agree");
        logIn(OWNER);
        toDevices();
        driver.click("添加");
        // A 16-character VIN, which the first bind attempt refuses with the 17-digit message
        // before the 17-character one is typed.
        driver.type("et_bind_new_device_SBUI_plate", "京C11111");
        driver.type("et_bind_new_device_VIN_plate", "LSVAU2180N211111");
        driver.click("扫描");
        assertEquals("RL202300000000003", ((TextView) driver.find("et_bind_new_device_SBUI_device_id")).getText().toString());
        driver.click("btn_bind_fromal");
        assertEquals("请输入17位车架号", driver.newToast());
        driver.type("et_bind_new_device_VIN_plate", "LSVAU2180N2111111");
        driver.click("btn_bind_fromal");
        // A successful bind shows a box that offers to make the new car current. Confirming it
        // returns to DeviceManageActivity, which lists the new plate.
        driver.await(driver::dialogShowing);
        assertNotNull(driver.find("绑定成功，是否将该设备设为当前车辆？"));
        driver.click("确定");
        driver.await(() -> driver.current() instanceof DeviceManageActivity && driver.find("车牌号：京C11111") != null);
        assertNotNull(driver.find("车牌号：京C11111"));
    }

    @Test
    public void registeringRefusesAnExistingPhoneThenBindsInRegisterModeAndLogsIn() throws Exception {
        // A phone that is not yet registered, used in the loop's second pass.
        String phone = "13700137000";
        driver = new AppDriver().launch();
        driver.click("tv_agree");
        driver.click("btn_reg");
        assertTrue(driver.current() instanceof RegisterActivity);
        String refusal = null;
        // OWNER is tried first and refused because the account exists; the new phone then reaches
        // the box that offers binding.
        for (String p : new String[] {OWNER, phone}) {
            driver.type("et_register_phone_num", p);
            driver.type("et_register_pwd", "654321");
            driver.click("btn_register_get_sms_code");
            driver.await(() -> Platform.get().smsCode(p) != null);
            driver.type("et_register_sms_code", Platform.get().smsCode(p));
            driver.click("btn_register_next");
            // Either outcome ends the wait: a toast for the refusal or the success box.
            driver.await(() -> driver.hasNewToast() || driver.find("注册成功，是否立即绑定设备？") != null);
            // Only the first pass reads a toast. Once refusal holds a value, the second pass
            // leaves it unchanged.
            refusal = refusal == null ? driver.newToast() : refusal;
        }
        assertEquals("该手机号已注册", refusal);
        assertNotNull(driver.find("注册成功，是否立即绑定设备？"));
        driver.click("绑定设备");
        assertTrue(driver.current() instanceof BindNewDeviceActivity);
        driver.type("et_bind_new_device_SBUI_plate", "京D22222");
        driver.type("et_bind_new_device_VIN_plate", "LSVAU2180N2222222");
        driver.type("et_bind_new_device_SBUI_device_id", "RL202300000000002"); // the owner's
        driver.click("btn_bind_fromal");
        // Binding OWNER's device is refused with a box that lists the reason; 知道了 dismisses it.
        driver.await(() -> driver.find("1.设备已被其他账号绑定") != null);
        assertNotNull(driver.find("1.设备已被其他账号绑定"));
        driver.click("知道了");
        // A device id that binds, so the registration completes with the 注册成功 toast.
        driver.type("et_bind_new_device_SBUI_device_id", "RL202300000000003");
        driver.click("btn_bind_fromal");
        toast("注册成功");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the screen waits 5 s before Main
        // Runs the activity start that the five-second timer queued, so MainActivity becomes
        // current.
        driver.settle();
        assertTrue(driver.show(), driver.current() instanceof MainActivity);
        // The newly bound car is shown as the current car on the car tab.
        driver.await(() -> driver.find("(京D22222)") != null);
        assertNotNull(driver.find("(京D22222)"));
    }

    @Test
    public void anAuthorisedAccountAcceptsThePushedGrantAndSeesTheCarWithItsRightsUntilRevoked() throws Exception {
        driver = new AppDriver().launch();
        driver.click("tv_agree");
        logIn(OWNER);
        toDevices();
        driver.click("授权"); // the current car, 京A12345
        assertTrue(driver.current() instanceof AuthCarActivity);
        // Opens the rights list, toggles one right and returns to the authorisation form.
        driver.click("rl_auth_car_auth_list");
        driver.click("btn_footmart_ontime"); // 0x0F less the live track: 0x0B
        driver.back();
        driver.type("et_auth_car_phone", "13900139001");
        driver.type("et_auth_car_user_name", "家人");
        driver.click("验证账号"); // checkRegisterClick: VALID_USER
        // The confirmation box comes after the account check answers. The control password 1234 is
        // entered in the following dialog.
        driver.await(() -> driver.find("确认授权后，被授权人将在您授权范围内享有控制车辆的权利。") != null);
        driver.click("确定");
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1234");
        driver.click("确定");
        toast("授权成功");

        // Ends on the granted account's device list; back returns to MainActivity, where the
        // pushed grant appears.
        logOutAndIn("13900139001");
        driver.back();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the app shows a grant 10 s after it arrives
        driver.settle();
        // The text includes the trailing space, so the match is exact.
        assertNotNull(driver.find("您已获得车主的授权，是否确认接受授权 "));
        driver.click("接受");
        driver.await(() -> driver.find("授权成功，是否要设置手势控制密码？") != null);
        // Declines the offer of a gesture password and goes on to the device list.
        driver.click("取消");
        toDevices();
        assertNotNull(driver.find("车牌号：京A12345"));
        // A granted car's row offers 删除 and not 解绑, which only an owner's row shows.
        assertNotNull(driver.find("删除"));
        assertNull(driver.find("解绑"));
        // The row's delete view carries its EquipEntry as the tag. ctrlItemStr is the rights
        // string the accepted grant gave this account.
        EquipEntry granted = ((EquipEntry) ((DeviceManageActivity) driver.current()).findViewById(R.id.tv_item_is_set_del).getTag());
        assertEquals("0b1f", granted.ctrlItemStr);

        logOutAndIn(OWNER);
        clickInRow("车牌号：京A12345", "去权"); // revoke; the list's order may differ after the login
        // The account to revoke is typed into et_unauth_car_getcode.
        driver.type("et_unauth_car_getcode", "13900139001");
        driver.click("btn_auth_car_confirm_auth");
        driver.await(() -> driver.find("et_dlg_control_pwd_enter_control_pwd") != null);
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1234");
        driver.click("确定");
        toast("解除授权成功");
        clickInRow("车牌号：京A12345", "去权"); // again: the account holds no grant now
        driver.type("et_unauth_car_getcode", "13900139001");
        driver.click("btn_auth_car_confirm_auth");
        controlPassword();
        // The second revoke fails because the first one already removed the grant.
        toast("解除授权失败");
        logOutAndIn("13900139001");
        // Back on the granted account, the car must be gone from its list.
        driver.await(() -> driver.find("车牌号：京A12345") == null);
        assertNull(driver.find("车牌号：京A12345"));
    }

    @Test
    public void aNewProtocolBoxListsTheAuthorisedUserOnTabZeroAndRevokesItFromThere() throws Exception {
        driver = new AppDriver().launch();
        driver.click("tv_agree");
        logIn(OWNER);
        toDevices();
        clickInRow("车牌号：京B67890", "授权"); // the seed's new-protocol box
        driver.type("et_auth_car_phone", "13900139001");
        driver.type("et_auth_car_user_name", "家人");
        driver.click("验证账号");
        driver.await(() -> driver.find("确认授权后，被授权人将在您授权范围内享有控制车辆的权利。") != null);
        driver.click("确定");
        controlPassword();
        toast("授权成功"); // then the stored user list goes to the platform before the grant
        // Gives the upload of the stored user list two seconds before leaving the flow.
        driver.waitFor(2000);
        // Backs out however many screens the grant flow left open, until the device list is
        // current.
        while (!(driver.current() instanceof DeviceManageActivity)) {
            driver.back();
        }
        // Clicking this car's row opens AuthUserListActivity, whose tab zero lists the authorised
        // users.
        driver.click("车牌号：京B67890");
        assertTrue(driver.current() instanceof AuthUserListActivity);
        driver.await(() -> driver.find("家人") != null);
        driver.click("tv_item_auth_un_auth");
        driver.type("et_unauth_car_getcode", "13900139001");
        driver.click("btn_auth_car_confirm_auth");
        controlPassword();
        toast("解除授权成功");
        driver.back();
        // The wait covers the list reloading after the revoke.
        driver.await(() -> driver.current() instanceof AuthUserListActivity && driver.find("家人") == null);
        assertNull(driver.find("家人"));
    }

    @Test
    public void aGrantOpenedInAuthAcceptActivityJoinsTheDeviceListUnlessExpired() throws Exception {
        driver = new AppDriver().launch();
        driver.click("tv_agree");
        logIn("13900139001");
        // The extras AuthAcceptActivity reads. An endTime one second before now makes the first
        // start show the expired-grant box.
        android.content.Intent grant = new android.content.Intent()
                .putExtra("equipId", "RL20230000001").putExtra("cnum", "LSVAU2180N2123456")
                .putExtra("startTime", System.currentTimeMillis()).putExtra("endTime", System.currentTimeMillis() - 1000)
                .putExtra("controlLvl", "0b1f").putExtra("ticket", "t1").putExtra("plate", "京A12345");
        driver.start("com.velsabex.c1952d.ui.AuthAcceptActivity", grant);
        assertNotNull(driver.find("您获得的授权已过期，请联系车主重新授权"));
        driver.click("确定");
        // The same intent again with endTime 86,400,000 ms (24 h) ahead, so the grant can be
        // accepted.
        grant.putExtra("endTime", System.currentTimeMillis() + 86400000L);
        driver.start("com.velsabex.c1952d.ui.AuthAcceptActivity", grant);
        driver.click("接受");
        toDevices();
        assertNotNull(driver.find("车牌号：京A12345"));
        // The accepted car is listed without the owner's 解绑.
        assertNull(driver.find("解绑"));
    }

    @Test
    public void theOwnerSharesACarWithAnEnterpriseSeesTheShareListedAndCancelsIt() throws Exception {
        driver = new AppDriver().launch();
        driver.click("tv_agree");
        logIn(OWNER);
        toDevices();
        driver.click("分享"); // only 京B67890 supports sharing
        assertTrue(driver.current() instanceof ShareCarActivity);
        assertTrue(!driver.find("btn_share").isEnabled()); // no enterprise chosen yet
        // Opens EnterpriseActivity. The wait for one known entry ensures that the list has loaded
        // before another entry is picked.
        driver.click("share_to_company_layout");
        assertTrue(driver.current() instanceof EnterpriseActivity);
        driver.await(() -> driver.find("顺达车队管理") != null);
        // Picking an entry returns to ShareCarActivity with the name filled in, which enables
        // btn_share.
        driver.click("安行汽车租赁");
        driver.await(() -> driver.current() instanceof ShareCarActivity);
        assertEquals("安行汽车租赁", ((TextView) driver.find("tv_share_company")).getText().toString());
        driver.click("btn_share");
        controlPassword();
        driver.await(() -> driver.current() instanceof AuthUserListActivity); // on its tab 1, the shares
        driver.await(() -> driver.find("安行汽车租赁") != null);
        assertNotNull(driver.find("安行汽车租赁"));

        // The row's cancel button asks for confirmation and then for the control password before
        // the share is removed.
        driver.click("tv_item_share_un_share");
        driver.click("确定"); // 确定取消对安行汽车租赁的分享？
        controlPassword();
        driver.await(() -> driver.find("安行汽车租赁") == null);
        assertNull(driver.find("安行汽车租赁"));
    }

    /**
     * Waits for the control password dialog, then enters the same 1234 the grant flows use and
     * confirms it.
     */
    private void controlPassword() throws Exception {
        driver.await(() -> driver.find("et_dlg_control_pwd_enter_control_pwd") != null);
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1234");
        driver.click("确定");
    }

    /** Clicks the button of this text in the device list's row that shows the plate text, once the row shows it. */
    private void clickInRow(String plate, String button) throws Exception {
        // Waits until that row shows the button. The re-check fails with the screen dump if the
        // wait ends without it.
        driver.await(() -> inRow(plate, button) != null);
        if (inRow(plate, button) == null) {
            org.junit.Assert.fail("no " + button + " in the row of " + plate + "; the screen:\n" + driver.show());
        }
        // Clicks the view found inside the row directly, so a same-text button in another row
        // cannot be hit. settle then runs what the click queued.
        inRow(plate, button).performClick();
        driver.settle();
    }

    /**
     * Climbs from the plate's view to the ancestor whose parent is an AdapterView, which is the
     * list row. The search below stays inside that row. Returns null when the plate is not found
     * or when no row ancestor exists.
     */
    private android.view.View inRow(String plate, String button) {
        android.view.View row = driver.find(plate);
        while (row != null && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = (android.view.View) row.getParent();
        }
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        if (row != null) {
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the button text, ignoring
            // case; the first match is taken.
            row.findViewsWithText(found, button, android.view.View.FIND_VIEWS_WITH_TEXT);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private void logOutAndIn(String phone) throws Exception {
        // At most three backs to reach MainActivity before the side menu is opened.
        for (int i = 0; i < 3 && !(driver.current() instanceof MainActivity); i++) {
            driver.back();
        }
        driver.swipe();
        driver.click("person_tab");
        driver.click("logout");
        logIn(phone);
        if (phone.equals(OWNER)) { // the car tab shows the box online once the session is up
            driver.await(() -> driver.find("已连接") != null);
        }
        // Every caller continues on the device list of the newly logged-in account.
        toDevices();
    }
}
