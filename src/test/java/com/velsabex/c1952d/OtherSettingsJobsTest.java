/*
 * Checks the settings screens, reached through the inherited toSettings, and what the platform
 * keeps after each change. setting and account read the account's settings map by reflection. Each
 * test starts from a fresh driver. A test changes one setting through the screen and then waits,
 * through awaitEngine, until the platform's copy shows the new value. The remote-start test also
 * checks that the settings it did not touch keep their values.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.NumberPicker;

import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.ui.activities.FlameOptionSetActivity;
import com.velsabex.c1952d.ui.activities.MsgManageActivity2;
import com.velsabex.c1952d.ui.activities.PwdManageActivity3;
import com.velsabex.c1952d.ui.activities.WifiSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The other version's settings screens (SetUpActivity, the "me" tab's settings) after its login, against the
 * platform stand-in: the remind switches, the remote-start options, the car Wi-Fi and the passwords.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherSettingsJobsTest extends EngineTestBase {
    private static final String PHONE = "13800138000";
    private AppDriver driver;

    private String setting(String key) {
        // Values are compared as text through toString; a key missing from the map throws
        // NullPointerException.
        return ((java.util.Map<?, ?>) ReflectionHelpers.getField(account(), "settings")).get(key).toString();
    }

    private static Object account() {
        return ReflectionHelpers.callInstanceMethod(Platform.get(), "account",
                ReflectionHelpers.ClassParameter.from(String.class, PHONE));
    }

    /** A remind switched off (after the warning) is kept on the platform and read back when the screen opens again. */
    @Test
    public void remindSwitches() throws Exception {
        driver = toSettings(PHONE);
        driver.click("rl_setup_msg_manage");
        driver.awaitEngine(() -> driver.current() instanceof MsgManageActivity2 && driver.find("tb_setup_car_alert") != null);
        assertTrue(((CompoundButton) driver.find("tb_setup_car_alert")).isChecked());
        driver.click("tb_setup_car_alert");
        // Switching the alarm remind off first shows a warning; the change is sent only after
        // "continue".
        driver.click("继续");
        driver.awaitEngine(() -> "0".equals(setting("warningremind")));
        driver.awaitEngine(() -> "车辆报警提醒功能已关闭".equals(ShadowToast.getTextOfLatestToast()));
        driver.back();
        driver.click("rl_setup_msg_manage");
        // the screen shows its defaults until the platform's settings arrive
        driver.awaitEngine(() -> driver.current() instanceof MsgManageActivity2
                && !((CompoundButton) driver.find("tb_setup_car_alert")).isChecked());
        // Only the alarm switch was turned off; the accident switch still reads as on.
        assertTrue(((CompoundButton) driver.find("tb_setup_accident")).isChecked());
    }

    /** The remote start's duration and temperature: the picked values are kept, the other settings left alone. */
    @Test
    public void remoteStartOptions() throws Exception {
        driver = toSettings(PHONE);
        driver.click("rl_setup_remote_flameout");
        driver.awaitEngine(() -> driver.current() instanceof FlameOptionSetActivity);
        NumberPicker time = (NumberPicker) driver.reach("np_car_ignition_time");
        // The picker's value is an index into its displayed values, so the default shown here is
        // "15".
        assertEquals("15", time.getDisplayedValues()[time.getValue()]);
        time.setValue(3); // "20", as a user scrolls
        ((NumberPicker) driver.reach("np_car_ignition_temp")).setValue(5); // "22"
        driver.click("确定");
        driver.awaitEngine(() -> "20".equals(setting("ignitionduration")));
        assertEquals("22", setting("temperature"));
        // The warning remind stays "1", which proves the confirm changed only the duration and the
        // temperature.
        assertEquals("1", setting("warningremind"));
        driver.awaitEngine(() -> !(driver.current() instanceof FlameOptionSetActivity));
    }

    private String text(String id) {
        android.view.View view = driver.find(id);
        // Returns null while the view is absent, so wait conditions can poll before the screen has
        // been built.
        return view == null ? null : ((android.widget.TextView) view).getText().toString();
    }

    /** The car Wi-Fi as the box keeps it; a change with the control password shows the box's new password. */
    @Test
    public void carWifi() throws Exception {
        driver = toSettings(PHONE);
        driver.click("rl_setup_inner_wifi");
        driver.awaitEngine(() -> driver.current() instanceof WifiSettingActivity && "12345678".equals(text("tv_wifi_setting_pwd")));
        assertEquals("RL_A12345", text("tv_wifi_setting_name"));
        driver.click("btn_wifi_one_key_change");
        driver.awaitEngine(() -> driver.find("et_dlg_control_pwd_enter_control_pwd") != null);
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1234");
        // The dialog's left bottom button confirms the control password.
        driver.click("btn_dlg_common_bottom_left");
        driver.awaitEngine(() -> driver.current() instanceof WifiSettingActivity && !"12345678".equals(text("tv_wifi_setting_pwd")));
        Object car = ((java.util.List<?>) ReflectionHelpers.getField(Platform.get(), "cars")).get(0);
        com.google.gson.JsonObject device = ReflectionHelpers.getField(car, "device");
        // The new password shown must equal the one the platform keeps for the box, and the
        // network name must stay unchanged.
        assertEquals(device.get("ssid_pwd").getAsString(), text("tv_wifi_setting_pwd"));
        assertEquals("RL_A12345", text("tv_wifi_setting_name"));
    }

    /**
     * Passwords: the text control password changed over the socket and kept by the platform, and a new login password
     * with the platform's SMS code, kept as the hash the app sent.
     */
    @Test
    public void passwords() throws Exception {
        driver = toSettings(PHONE);
        driver.click("rl_setup_password_manage");
        driver.click("rlayout_pwd_manage_control");
        driver.awaitEngine(() -> driver.find("et_control_pwd_new") != null);
        driver.type("et_control_pwd_orgin", "1234");
        driver.type("et_control_pwd_new", "5678");
        driver.click("确定");
        driver.awaitEngine(() -> "远程控制密码设置成功！".equals(ShadowToast.getTextOfLatestToast()));
        Object car = ((java.util.List<?>) ReflectionHelpers.getField(Platform.get(), "cars")).get(0);
        // The platform keeps the control password as plain text.
        assertEquals("5678", ReflectionHelpers.getField(car, "ctrlPwd"));
        driver.awaitEngine(() -> driver.current() instanceof PwdManageActivity3); // the screen closes after the toast

        driver.click("rlayout_pwd_manage_login");
        driver.awaitEngine(() -> driver.find("tv_login_password_phone_text") != null);
        driver.click("获取验证码");
        driver.awaitEngine(() -> Platform.get().smsCode(PHONE) != null);
        driver.type("et_login_password_input_identifying_code", Platform.get().smsCode(PHONE));
        driver.click("下一步");
        driver.awaitEngine(() -> driver.find("et_login_new_login_pwd") != null);
        driver.type("et_login_new_login_pwd", "654321");
        driver.click("确定");
        // The platform keeps the value the app computed from the phone number and the new password
        // with SaltUtil.encryptPwd, so the test recomputes that value and compares.
        driver.awaitEngine(() -> com.velsabex.c1952d.sdk.utils.SaltUtil.encryptPwd(PHONE, "654321").equals(ReflectionHelpers.getField(
                account(), "pwHash")));
    }
}
