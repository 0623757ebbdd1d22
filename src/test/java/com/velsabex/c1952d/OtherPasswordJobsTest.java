/*
 * Each test first rewrites the first seeded car's control password and type on the platform
 * through reflection, then logs in and drives the control password screens. After each step it
 * checks what the platform kept, as assertKept shows: a text password is kept with type "1" and a
 * gesture with type "2". logIn waits until the app's default car reports the type, or "0" when no
 * password is set. unlockWith proves a password works by unlocking the car and reading the lock
 * status "0101" back as 0. Toasts are matched against ShadowToast's latest text.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.ui.activities.GesturePwdActivity;
import com.velsabex.c1952d.ui.activities.PwdManageActivity3;
import com.velsabex.c1952d.ui.activities.SetUpActivity;
import com.velsabex.c1952d.ui.activities.password.ControlPwdForgotten2Activity;
import com.velsabex.c1952d.ui.activities.password.ControlPwdInitGestureActivity;
import com.velsabex.c1952d.ui.activities.password.ControlPwdInitTextActivity;
import com.velsabex.c1952d.ui.activities.password.ControlPwdInputActivity;
import com.velsabex.c1952d.ui.activities.password.ControlPwdTextModifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The other version's control password screens after its login, against the platform stand-in: a first control
 * password (SMS step, then gesture or text), a forgotten one set anew with the platform's SMS code and the VIN, and a
 * gesture checked by the platform when it is changed.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherPasswordJobsTest extends EngineTestBase {
    private static final String PHONE = "13800138000";
    private static final String SCREENS = "com.velsabex.c1952d.ui.activities.";
    /**
     * Set by logIn, which every test calls first.
     */
    private AppDriver driver;

    private static Object car() {
        // The first entry of the platform's cars list is the car that logIn changes.
        return ((java.util.List<?>) ReflectionHelpers.getField(Platform.get(), "cars")).get(0);
    }

    /** The seed's first car with this control password and type ("" none), before the login. */
    private void logIn(String ctrlPwd, String type) throws Exception {
        com.velsabex.c1952d.host.Host.start(); // the platform of this test, read afresh
        // These writes must follow Host.start, because car() after it returns the car of the
        // platform the app will talk to.
        ReflectionHelpers.setField(car(), "ctrlPwd", ctrlPwd);
        ReflectionHelpers.setField(car(), "ctrlPwdType", type);
        driver = new AppDriver().launchOther(PHONE, "123456");
        // With an empty password the app reports "0" whatever type was stored; for example,
        // logIn("", "1") waits for "0".
        String shown = ctrlPwd.isEmpty() ? "0" : type;
        driver.awaitEngine(() -> shown.equals(com.velsabex.c1952d.models.User.getDefaultCar().getCtlpwdtype()));
    }

    private void toast(String expected) throws Exception {
        driver.awaitEngine(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void smsCode(String field) throws Exception {
        driver.click("获取验证码");
        driver.awaitEngine(() -> Platform.get().smsCode(PHONE) != null);
        driver.type(field, Platform.get().smsCode(PHONE));
    }

    private void assertKept(String pwd, String type) {
        assertEquals(pwd, ReflectionHelpers.getField(car(), "ctrlPwd"));
        assertEquals(type, ReflectionHelpers.getField(car(), "ctrlPwdType"));
    }

    private Long lock() {
        // The lock status "0101" of that car, which reads 0 after a successful unlock.
        return ReflectionHelpers.callInstanceMethod(Platform.get(), "status",
                ClassParameter.from(car().getClass(), car()), ClassParameter.from(String.class, "0101"));
    }

    /** The lock control of the menu, as the car's password type asks for it; the platform unlocks the car. */
    private void unlockWith(String pwd, boolean gesture) throws Exception {
        driver.start(SCREENS + "DragSortMenuActivity", new Intent());
        driver.click("车锁");
        // The car's password type decides the screen: a pattern drawn on the lock view, or a text
        // typed into the dialog.
        if (gesture) {
            driver.awaitEngine(() -> driver.current() instanceof GesturePwdActivity);
            driver.draw("lpv_lock", pwd);
        } else {
            driver.awaitEngine(() -> driver.current() instanceof ControlPwdInputActivity);
            driver.type("et_dlg_control_pwd_enter_control_pwd", pwd);
            driver.click("确定");
        }
        toast("车锁开启成功");
        assertEquals(Long.valueOf(0), lock());
    }

    /**
     * A car with no control password: a control asks to set one, the SMS step leads to the gesture screen, the
     * platform keeps the gesture and the next control with it unlocks. The text screen after the SMS step refuses a
     * short password and sets a good one.
     */
    @Test
    public void firstControlPassword() throws Exception {
        logIn("", "1");
        driver.start(SCREENS + "DragSortMenuActivity", new Intent());
        driver.click("车锁");
        driver.click("确定"); // "not set yet: set it now?"
        smsCode("et_control_set_verify_code");
        driver.click("下一步");
        driver.awaitEngine(() -> driver.current() instanceof ControlPwdInitGestureActivity);
        driver.draw("lpv_lock", "1478");
        // The pattern is drawn a second time to confirm it, and the platform keeps "1478" with the
        // gesture type "2".
        driver.draw("lpv_lock", "1478");
        toast("密码设置成功");
        assertKept("1478", "2");
        unlockWith("1478", true);

        // the SMS code just checked still serves: straight on to the text screen
        driver.start(SCREENS + "password.ControlPwdInitStp1Activity", new Intent().putExtra("type", 1));
        assertTrue(driver.current() instanceof ControlPwdInitTextActivity);
        driver.type("et_control_set_pwd", "12");
        driver.click("确定");
        // A two-digit text password is refused; the four-digit "2468" is accepted and switches the
        // kept type to "1".
        toast("您输入的控制密码有误");
        driver.type("et_control_set_pwd", "2468");
        driver.click("确定");
        toast("控制密码修改成功！");
        assertKept("2468", "1");
    }

    /**
     * Forgotten passwords: the gesture from the gesture check's link, the text from the change screen's link; each
     * with the VIN's last six and the platform's SMS code; the new text password then unlocks the car.
     */
    @Test
    public void forgottenControlPassword() throws Exception {
        logIn("1235", "2");
        driver.start(SetUpActivity.class.getName(), new Intent());
        driver.click("rl_setup_password_manage");
        driver.click("rlayout_pwd_manage_gesture");
        driver.click("忘记手势密码");
        smsCode("et_ctrl_pwd_forgotten_identify_code");
        // This field takes the VIN's last six characters; the seeded car's VIN is expected to end
        // in 123456.
        driver.type("et_ctrl_pwd_forgotten_vin_code", "123456");
        driver.click("下一步");
        driver.awaitEngine(() -> driver.current() instanceof GesturePwdActivity);
        driver.draw("lpv_lock", "2586");
        driver.draw("lpv_lock", "2586");
        toast("密码设置成功！");
        // The gesture reset keeps the type at "2" and changes only the stored password.
        assertKept("2586", "2");

        driver.awaitEngine(() -> driver.current() instanceof PwdManageActivity3);
        driver.click("tb_password_manage_gesture_switch"); // to a text password: the gesture first
        driver.draw("lpv_lock", "2586");
        driver.awaitEngine(() -> driver.current() instanceof ControlPwdTextModifyActivity);
        driver.click("忘记车控密码");
        smsCode("et_ctrl_pwd_forgotten_identify_code");
        driver.type("et_ctrl_pwd_forgotten_vin_code", "123456");
        driver.click("下一步");
        driver.awaitEngine(() -> driver.current() instanceof ControlPwdForgotten2Activity);
        driver.type("et_new_control_password", "8642");
        driver.click("确定");
        toast("远程控制密码设置成功！");
        // The text reset replaces the gesture: the kept type becomes "1", and the unlock then goes
        // through the text dialog.
        assertKept("8642", "1");
        unlockWith("8642", false);
    }

    /**
     * The gesture check before a gesture change: too short a pattern refused by the screen, a wrong one by the
     * platform (the tries left shown), the right one lets the new gesture be kept.
     */
    @Test
    public void gestureCheck() throws Exception {
        logIn("1235", "2");
        driver.start(SetUpActivity.class.getName(), new Intent());
        driver.click("rl_setup_password_manage");
        driver.click("rlayout_pwd_manage_gesture");
        driver.draw("lpv_lock", "12");
        // A two-point pattern is refused by the screen itself, which needs at least 4 points, and
        // the platform is never asked.
        toast("最少需要选择4个点");
        driver.draw("lpv_lock", "9876"); // the gesture now: a wrong one, then the new gesture twice
        driver.draw("lpv_lock", "3578");
        driver.draw("lpv_lock", "3578");
        // The platform refuses the wrong gesture and reports 4 tries left; the kept password is
        // unchanged.
        driver.awaitEngine(() -> driver.find("您输入的控制密码有误！还可以输入4次") != null);
        assertKept("1235", "2");
        driver.click("返回");
        driver.click("rlayout_pwd_manage_gesture");
        // After leaving and reopening the screen, the correct gesture passes the check, and the
        // new pattern, drawn twice, is kept.
        driver.draw("lpv_lock", "1235");
        driver.draw("lpv_lock", "3578");
        driver.draw("lpv_lock", "3578");
        toast("远程控制密码设置成功！");
        assertKept("3578", "2");
    }
}
