/*
 * Works through the settings hub and its screens with AppDriver, which finds views by id name or
 * by shown text. Most tests begin with toSettings: launch, accept the first-start notice, log in,
 * wait out any dialog, then open settings through the side menu. They check both the screen and
 * what the platform stored, read by reflection from Platform's account settings and its first car.
 * Tests that need different car data launch the app themselves and edit the car before logging in.
 * AppDriver.reset runs after every test, failed or not.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;
import android.widget.TextView;

import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.ui.LoginActivity;
import com.velsabex.c1952d.ui.MainActivity;
import com.velsabex.c1952d.ui.SettingActivity;
import com.velsabex.c1952d.ui.TimingStartListActivity;
import com.velsabex.c1952d.ui.WifiSetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings hub and its screens, opened from the "me" tab as a user opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private static final String PHONE = "13800138000";
    private AppDriver driver;

    @After
    public void reset() throws Exception {
        AppDriver.reset();
    }

    private void logIn(String password) throws Exception {
        driver.logIn(PHONE, password);
    }

    private void toSettings() throws Exception {
        driver = new AppDriver().launch();
        driver.click("tv_agree");
        logIn("123456");
        // Any dialog shown after login must close before openSettings swipes and clicks.
        driver.await(() -> !driver.dialogShowing());
        openSettings();
    }

    private void openSettings() throws Exception {
        // The side menu is swiped open before its tab can be clicked.
        driver.swipe();
        driver.click("person_tab");
        driver.click("setting");
        assertTrue(driver.current() instanceof SettingActivity);
        // The hub may show a dialog while it loads, so its switches are read only after it closes.
        driver.await(() -> !driver.dialogShowing());
    }

    private static Object field(Object o, String name) {
        return org.robolectric.util.ReflectionHelpers.getField(o, name);
    }

    private static Object car() {
        // Only the platform's first car is read, so these checks assume the car the app controls
        // is that one.
        return ((java.util.List<?>) field(Platform.get(), "cars")).get(0);
    }

    private boolean checked(String id) {
        return ((Checkable) driver.find(id)).isChecked();
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    private void awaitToast(String expected) throws Exception {
        // The test waits for a toast it has not yet seen and then takes it, so an earlier toast
        // cannot satisfy the check. The current screen serves as the assertion message.
        driver.await(driver::hasNewToast);
        String toast = driver.newToast();
        assertEquals(driver.show(), expected, toast);
    }

    @Test
    public void theHubShowsTheDevicesRowsAndKeepsRepairModeAndTrajectoryOnThePlatform() throws Exception {
        driver = new AppDriver().launch();
        // a box of the new control protocol (0103): the app reads its repair mode from the status
        AppDriver.newProtocolBox();
        driver.click("tv_agree");
        logIn("123456");
        driver.await(() -> !driver.dialogShowing());
        openSettings();
        assertNotNull(driver.find("定时启动设置"));
        assertNotNull(driver.find("超级钥匙设置"));
        // For this box the PKE row must be absent, while the timed-start and super-key rows are
        // shown.
        assertNull(driver.find("PKE设置"));
        driver.await(() -> checked("tb_running_track")); // the platform's value arrives after the screen shows
        assertTrue(checked("tb_running_track"));
        driver.click("tb_running_track");
        driver.click("确定");
        // Turning the trajectory off needs a confirmation, and the switch is awaited rather than
        // asserted at once.
        driver.await(() -> !checked("tb_running_track"));
        assertFalse(checked("tb_adv_setup_fix"));
        driver.click("tb_adv_setup_fix");
        driver.click("继续");
        awaitToast("[维修模式]开启成功");
        driver.back();
        driver.swipe();
        driver.click("car_tab");
        driver.await(() -> !driver.dialogShowing());
        // The car page is refreshed after repair mode is switched on and before the lock is tried,
        // and the lock must then be refused with the repair-mode message.
        driver.click("刷新");
        awaitToast("同步成功");
        driver.click("车锁");
        awaitToast("[维修模式]已开启，无法远程控制车辆，请您使用原车钥匙控制车辆！");
        // Reopening the hub must show both values read back: repair mode on and trajectory still
        // off.
        openSettings();
        driver.await(() -> checked("tb_adv_setup_fix"));
        assertTrue(checked("tb_adv_setup_fix"));
        assertFalse(checked("tb_running_track"));
    }

    @Test
    public void timedStartIsAddedChangedAndCancelledAndTheListFollows() throws Exception {
        toSettings();
        driver.click("定时启动设置");
        assertTrue(driver.current() instanceof TimingStartListActivity);
        driver.await(() -> !driver.dialogShowing());
        // No timed start exists at first, so the time row is absent.
        assertNull(driver.find("tv_timing_startup_time"));
        driver.click("tb_image_btn");
        // 25:00 is refused with a toast before any password prompt, and 06:45 then goes through.
        driver.type("et_timing_start_time", "25:00");
        driver.click("btn_timing_start_set");
        assertEquals("请输入正确的启动时间", driver.newToast());
        driver.type("et_timing_start_time", "06:45");
        driver.click("btn_timing_start_set");
        // The control password here is 1234, not the login password 123456.
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1234");
        driver.click("确定");
        awaitToast("定时启动设置成功");
        driver.back();
        driver.click("定时启动设置");
        driver.await(() -> driver.find("tv_timing_startup_time") != null);
        // The saved time is shown without its colon, so 06:45 reads as 0645.
        assertEquals("0645", text("tv_timing_startup_time"));
        driver.click("tb_image_btn");
        driver.click("btn_timing_start_cancel");
        awaitToast("已取消定时启动");
        driver.back();
        driver.click("定时启动设置");
        // A fixed wait is used instead of await because the check is for absence, which would also
        // hold before the list loaded.
        driver.waitFor(1000);
        assertNull(driver.find("tv_timing_startup_time"));
    }

    @Test
    public void messageSwitchesAreSavedInTheUserSettings() throws Exception {
        toSettings();
        driver.click("消息设置");
        driver.await(() -> !driver.dialogShowing());
        assertTrue(checked("btn_alarm_warn"));
        driver.click("btn_alarm_warn");
        // Switching alarm warnings off asks for confirmation, and the resulting toast is consumed
        // without checking its text.
        driver.click("继续");
        driver.await(driver::hasNewToast);
        driver.newToast();
        driver.back();
        driver.click("消息设置");
        // A fixed wait gives the saved switches time to show. Then alarm warnings must read off
        // and theft warnings still on.
        driver.waitFor(1000);
        assertFalse(checked("btn_alarm_warn"));
        assertTrue(checked("btn_theft_warn"));
    }

    @Test
    public void theCarWifiIsReadAndABadNameRefused() throws Exception {
        toSettings();
        driver.click("车内wifi修改");
        assertTrue(driver.current() instanceof WifiSetActivity);
        driver.await(() -> !driver.dialogShowing());
        assertEquals("A12345", text("wifi_name"));
        // "ab" breaks the rule of 6 to 12 letters or digits that the toast states, while the
        // seven-character MyCar01 passes.
        driver.type("wifi_name", "ab");
        driver.click("保存");
        assertEquals("wifi名称必须为6-12位数字或字母", driver.newToast());
        driver.type("wifi_name", "MyCar01");
        driver.type("wifi_pwd", "87654321");
        driver.click("保存");
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1234");
        driver.click("确定");
        // Any toast will do here, because reading the name back on reopening is the real check.
        driver.await(driver::hasNewToast);
        driver.back();
        driver.click("车内wifi修改");
        driver.await(() -> !driver.dialogShowing());
        assertEquals("MyCar01", text("wifi_name"));
    }

    @Test
    public void theControlPasswordIsChangedAndAForgottenOneSetAgainWithTheSmsCode() throws Exception {
        toSettings();
        driver.click("密码管理");
        assertNull(driver.find("show_dtmf_pwd")); // the seeded box has no DTMF
        driver.click("控制密码");
        // When old and new are equal, the change is refused with the same-password message, even
        // though 123456 is not the control password.
        driver.type("et_control_pwd_orgin", "123456");
        driver.type("et_control_pwd_new", "123456");
        driver.click("确定");
        assertEquals("控制密码修改失败，新密码与原密码一致", driver.newToast());
        // The real control password 1234 with a different new one, 567890, succeeds.
        driver.type("et_control_pwd_orgin", "1234");
        driver.type("et_control_pwd_new", "567890");
        driver.click("确定");
        awaitToast("远程控制密码修改成功");
        driver.click("控制密码");
        driver.click("忘记密码");
        driver.type("et_sms_code_vin", "123456");
        driver.click("获取验证码");
        // The SMS code is read from the platform, the way a user would read it on the phone.
        driver.await(() -> Platform.get().smsCode(PHONE) != null);
        String code = Platform.get().smsCode(PHONE);
        // The wrong code is chosen so it surely differs from the real one: 1111 if the code is
        // 0000, otherwise 0000.
        driver.type("et_sms_code_verify_code", code.equals("0000") ? "1111" : "0000");
        driver.click("下一步");
        awaitToast("验证码错误");
        driver.type("et_sms_code_verify_code", code);
        driver.click("下一步");
        // The new-password field appears only after the correct code is accepted.
        driver.await(() -> driver.find("et_control_pwd_new") != null);
        driver.type("et_control_pwd_new", "246802");
        driver.click("确定");
        awaitToast("远程控制密码设置成功");
    }

    @Test
    public void aNewLoginPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        toSettings();
        driver.click("密码管理");
        driver.click("登录密码");
        driver.type("et_login_pwd_modify_new_pwd", "654321");
        driver.click("确定");
        awaitToast("登录密码修改成功");
        // The login screen is started directly, so both passwords are tried without logging out.
        driver.start(LoginActivity.class.getName(), new android.content.Intent());
        logIn("123456");
        // After the change to 654321, the old password 123456 is refused.
        assertEquals("密码错误", driver.newToast());
        logIn("654321");
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void advancedActionsAndServicePeriodsComeFromTheDevice() throws Exception {
        toSettings();
        driver.click("超级钥匙设置");
        // Read without a wait, so the screen must show the device's service status and end as soon
        // as it opens.
        assertEquals("超级钥匙：已开通", text("tv_service_period_status"));
        assertEquals("到期时间：20270430", text("tv_service_period_end_time"));
        driver.back();
        driver.click("高级功能");
        driver.await(() -> !driver.dialogShowing());
        assertFalse(driver.show(), driver.dialogShowing()); // the box's settings arrived
        assertFalse(checked("btn_key_protect"));
        driver.click("btn_key_protect");
        driver.click("确定");
        awaitToast("钥匙保护开启成功");
        driver.back();
        driver.click("高级功能");
        // On reopening, key protection must read on and the firewall still off.
        driver.await(() -> checked("btn_key_protect"));
        assertTrue(checked("btn_key_protect"));
        assertFalse(checked("btn_car_fire_wall"));
    }

    @Test
    public void aGesturePasswordReplacesTheTextOneAndIsChangedWhenDrawnTwiceAlike() throws Exception {
        toSettings();
        driver.click("密码管理");
        // Turning gesture control on first asks for the text control password.
        driver.click("chb_ctrl_pwd_gesture");
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1234");
        driver.click("确定");
        // Patterns are strings of cell digits. A second drawing that differs (1258) is refused,
        // and the same pattern drawn twice is saved.
        driver.draw("lpv_lock", "1236");
        assertEquals("请再次输入手势", driver.newToast());
        driver.draw("lpv_lock", "1258");
        assertEquals("两次密码输入不一致,请重新输入手势", driver.newToast());
        driver.draw("lpv_lock", "1236");
        driver.draw("lpv_lock", "1236");
        awaitToast("手势控制密码设置成功，请勿告知他人!");
        assertTrue(checked("chb_ctrl_pwd_gesture"));
        driver.click("修改手势控制密码");
        // Changing the gesture needs the current one (1236) first, then the new one (14789) twice.
        driver.draw("lpv_lock", "1236");
        driver.draw("lpv_lock", "14789");
        driver.draw("lpv_lock", "14789");
        awaitToast("远程控制密码修改成功");
    }

    @Test
    public void theRemoteStartDurationAndTemperatureAreKeptAndSentWithTheNextStart() throws Exception {
        toSettings();
        driver.click("远程熄火设置");
        ((android.widget.NumberPicker) driver.reach("np_car_ignition_time")).setValue(4); // 5 minutes
        ((android.widget.NumberPicker) driver.reach("np_car_ignition_temp")).setValue(3); // 20 degrees
        // The dialog's bottom-left button saves the two picked values.
        driver.click("btn_dlg_common_bottom_left");
        driver.await(() -> driver.current() instanceof SettingActivity);
        // Platform's account method is called by reflection with the phone number. Its settings
        // map holds the saved values as strings.
        java.util.Map<?, ?> settings = (java.util.Map<?, ?>) field(org.robolectric.util.ReflectionHelpers.callInstanceMethod(
                Platform.get(), "account", org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, PHONE)), "settings");
        assertEquals("5", settings.get("ignitionduration"));
        assertEquals("20", settings.get("temperature"));
        driver.back();
        driver.swipe();
        driver.click("car_tab");
        driver.await(() -> !driver.dialogShowing());
        driver.click("btn_car_status_center");
        driver.click("普通启动");
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1234");
        driver.click("确定");
        awaitToast("车辆远程启动成功");
        // The next normal start must carry the saved values onto the car as the numbers 5 and 20.
        assertEquals(5, field(car(), "ignitionDuration"));
        assertEquals(20, field(car(), "ignitionTemperature"));
    }

    @Test
    public void theBleKeyOfABleBoxIsReadFromTheBox() throws Exception {
        // The car is edited after launch and before login, so the values are already there when
        // the app reads the car.
        driver = new AppDriver().launch();
        // a BLE box: the device and the box's own report (D002) say so
        ((com.google.gson.JsonObject) field(car(), "device")).addProperty("ble_support", "0101");
        ((com.google.gson.JsonObject) field(car(), "ei")).addProperty("D002", "0101");
        driver.click("tv_agree");
        logIn("123456");
        driver.await(() -> !driver.dialogShowing());
        openSettings();
        driver.click("BLE设置");
        // The BLE name field starts empty and is awaited until the box's values fill it.
        driver.await(() -> !text("ble_name").isEmpty());
        assertEquals("BLE_A12345", text("ble_name"));
        assertEquals("20240501", text("ble_pwd"));
    }

    @Test
    public void rvModeIsSwitchedOnWithItsTimesAndReadBackFromTheBox() throws Exception {
        driver = new AppDriver().launch();
        ((com.google.gson.JsonObject) field(car(), "ei")).addProperty("F01A", "0101");
        driver.click("tv_agree");
        logIn("123456");
        driver.await(() -> !driver.dialogShowing());
        openSettings();
        driver.click("房车模式设置");
        driver.await(() -> !driver.dialogShowing());
        // The button first offers to enable RV mode. After saving it offers to close it, which is
        // the sign that the mode is on.
        assertEquals("启用", text("btn_setup_RVModel"));
        ((android.widget.SeekBar) driver.reach("seekbar_cycle")).setProgress(20); // 30 minutes
        driver.click("btn_setup_RVModel");
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1234");
        driver.click("确定");
        driver.await(() -> "关闭".equals(text("btn_setup_RVModel")));
        driver.back();
        driver.click("房车模式设置");
        driver.await(() -> "关闭".equals(text("btn_setup_RVModel")));
        // Slider progress 20 must come back as 30 in the first time field after reopening.
        assertEquals("30", text("id_rv_text_1"));
    }
}
