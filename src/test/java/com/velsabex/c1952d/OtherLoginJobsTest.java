/*
 * Checks the entry screen's routing, login validation, password reset by SMS and the main screen's
 * side menu. Each test accepts the agreement through launch().click("tv_agree"). enter then starts
 * EnterActivity, waits until it has moved on and asserts the exact class it landed on. logIn only
 * fills the fields and taps, so every caller waits for the outcome itself. shown looks in both
 * fragment managers because the tabs are built from both support and framework fragments.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.ui.activities.EnterActivity;
import com.velsabex.c1952d.ui.activities.LoginActivity;
import com.velsabex.c1952d.ui.activities.MainActivity;
import com.velsabex.c1952d.ui.activities.password.LoginPwdNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other version's entry (ui.activities.EnterActivity), its login screens and its main shell, on the older engine. */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginJobsTest extends EngineTestBase {
    private static final String PHONE = "13800138000";
    private static final String ENTER = "com.velsabex.c1952d.ui.activities.EnterActivity";

    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh driver.
     */
    private final AppDriver driver = new AppDriver();

    /** The agreement accepted, the other version's entry opened: with no stored login it goes on to its login screen. */
    private void enter(Class<?> next) throws Exception {
        driver.start(ENTER, new Intent());
        driver.awaitEngine(() -> !(driver.current() instanceof EnterActivity));
        // The comparison is on the exact class, so a subclass of the expected screen would fail
        // it.
        assertEquals(next, driver.current().getClass());
    }

    private void logIn(String password) throws Exception {
        driver.type("et_login_phone", PHONE);
        driver.type("et_login_password", password);
        driver.click("登录");
    }

    /** Empty fields and a wrong password are refused with the screen's messages; the right one logs in and is stored. */
    @Test
    public void launchAndLogin() throws Exception {
        driver.launch().click("tv_agree");
        enter(LoginActivity.class);
        driver.click("登录");
        // The phone number is checked before the password: with both fields empty, only the phone
        // message appears.
        assertEquals("请输入正确的11位手机号码", driver.newToast());
        driver.type("et_login_phone", PHONE);
        driver.click("登录");
        assertEquals("请输入6-12位密码", driver.newToast());

        logIn("654321");
        // A wrong password is answered with a dialog rather than a toast; its retry button
        // dismisses it.
        driver.awaitEngine(() -> driver.find("登录密码错误") != null);
        driver.click("重新输入");
        logIn("123456");
        driver.awaitEngine(() -> driver.current() instanceof MainActivity);

        // Opening the entry screen again now goes straight to MainActivity, which proves the login
        // was stored.
        enter(MainActivity.class); // the stored login
    }

    /** A forgotten login password is replaced with the SMS code the platform sent; the new one logs in, the old one no more. */
    @Test
    public void forgottenLoginPassword() throws Exception {
        driver.launch().click("tv_agree");
        enter(LoginActivity.class);
        driver.click("忘记密码");
        driver.type("et_login_password_input_phone", PHONE);
        driver.click("btn_login_password_get_identifying_code");
        // The code exists only once the platform has handled the request, so the test waits before
        // typing it.
        driver.awaitEngine(() -> Platform.get().smsCode(PHONE) != null);
        driver.type("et_login_password_input_identifying_code", Platform.get().smsCode(PHONE));
        driver.click("下一步");
        driver.awaitEngine(() -> driver.current() instanceof LoginPwdNewActivity);
        driver.type("et_login_new_login_pwd", "654321");
        driver.click("确定");
        driver.awaitEngine(() -> driver.current() instanceof LoginActivity);

        // The old password must now be refused and the new one accepted.
        logIn("123456");
        driver.awaitEngine(() -> driver.find("登录密码错误") != null);
        driver.click("重新输入");
        logIn("654321");
        driver.awaitEngine(() -> driver.current() instanceof MainActivity);
    }

    /** The side menu switches the tabs (the record tab only answers with a toast); a logout broadcast asks to log in again. */
    @Test
    public void mainShell() throws Exception {
        driver.launch().click("tv_agree");
        enter(LoginActivity.class);
        logIn("123456");
        driver.awaitEngine(() -> driver.current() instanceof MainActivity);
        MainActivity main = (MainActivity) driver.current();

        driver.swipe();
        driver.click("车迹");
        assertEquals("CarTrajectoryFragment", shown(main));
        driver.swipe();
        driver.click("记录");
        assertEquals("当前版本暂不支持行车记录仪", driver.newToast());
        // The record tab only shows a toast, so the tab shown before it stays shown.
        assertEquals("CarTrajectoryFragment", shown(main));
        driver.swipe();
        driver.click("我");
        assertEquals("UserFragment", shown(main));
        driver.swipe();
        driver.click("车");
        assertEquals("CarStatusFragment", shown(main));

        // The broadcast goes to the whole application, and the app's answer is a dialog offering
        // to log in again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.velsabex.c1952d.logout.notify"));
        driver.awaitEngine(() -> driver.find("重新登录") != null);
        driver.click("重新登录");
        driver.awaitEngine(() -> driver.current() instanceof LoginActivity);
    }

    /** The tab the main screen shows (its fragment in the container, of either fragment kind). */
    private static String shown(MainActivity main) {
        // Returns the first support fragment that is added and not detached, in the order the
        // manager lists them.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isDetached() && f.isAdded()) {
                return f.getClass().getSimpleName();
            }
        }
        // Otherwise checks the framework fragments tagged "record" and "user", and returns null
        // when neither is attached.
        for (String tag : new String[] {"record", "user"}) {
            android.app.Fragment f = main.getFragmentManager().findFragmentByTag(tag);
            if (f != null && !f.isDetached()) {
                return f.getClass().getSimpleName();
            }
        }
        return null;
    }
}
