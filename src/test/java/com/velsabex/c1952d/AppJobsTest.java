/*
 * Drives the app through Robolectric from a cold start as a user would, using AppDriver to launch,
 * tap, type, press back and wait, then checks which activity or fragment is current and what toast
 * appeared. The helpers build on each other: toMain launches, taps the agreement and calls logIn,
 * which requests an SMS code, reads it from Platform and waits for either MainActivity or a toast,
 * so the same helper serves refused logins too. Each test makes its own driver, and the static
 * reset after each test clears what AppDriver shares between them. shown() and the two text
 * helpers read the resulting screen for the assertions.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.ui.LauncherActivity;
import com.velsabex.c1952d.ui.LoginActivity;
import com.velsabex.c1952d.ui.MainActivity;
import com.velsabex.c1952d.ui.fragments.CarStatusFragment;
import com.velsabex.c1952d.ui.fragments.CarTrajectoryFragment;
import com.velsabex.c1952d.ui.fragments.Express2carFragment;
import com.velsabex.c1952d.ui.fragments.KeeperFragment;
import com.velsabex.c1952d.ui.fragments.MarketFragment;
import com.velsabex.c1952d.ui.fragments.SettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's jobs from its start, as a user runs them: launch, log in, the main shell, the car tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * Used for three things that must agree: the typed phone, the expected code-sent toast and the
     * Platform lookup of the SMS code.
     */
    private static final String PHONE = "13800138000";
    private AppDriver driver;

    /**
     * Runs after every test, failed ones included; AppDriver.reset is static, so whatever it
     * clears is shared by every driver in the class.
     */
    @After
    public void reset() throws Exception {
        AppDriver.reset();
    }

    /**
     * Callers must pass PHONE as the phone: the toast check and the code lookup below use PHONE,
     * not the argument, so any other number fails the assertion.
     */
    private void logIn(String phone, String password) throws Exception {
        driver.type("et_login_phone", phone);
        driver.type("et_login_password", password);
        driver.click("获取验证码");
        driver.await(driver::hasNewToast);
        assertEquals("验证码已发送至" + PHONE, driver.newToast());
        driver.type("et_login_verify_code", Platform.get().smsCode(PHONE));
        driver.click("btn_login");
        // The wait ends on either outcome, so with a wrong password this returns with the refusal
        // toast still unread for the caller to check.
        driver.await(() -> driver.current() instanceof MainActivity || driver.hasNewToast());
    }

    /**
     * Requires a fresh launch (agreement shown) and the correct password; anything else fails the
     * final assertion.
     */
    private void toMain() throws Exception {
        driver = new AppDriver().launch();
        driver.click("tv_agree");
        logIn(PHONE, "123456");
        assertTrue(driver.current() instanceof MainActivity);
    }

    /**
     * Throws if the id is not found, since find returns null then, or if the view is not a
     * TextView.
     */
    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    @Test
    public void theFirstStartAsksForAgreementAndCancelQuits() throws Exception {
        driver = new AppDriver().launch();
        assertTrue(driver.current() instanceof LauncherActivity);
        assertNotNull(driver.find("tv_agree"));
        // Cancelling the agreement finishes the launcher, so no activity is left current.
        driver.click("tv_cancel");
        assertNull(driver.current());
    }

    @Test
    public void agreeingLeadsToLoginAndAStoredLoginLeadsToMain() throws Exception {
        toMain();
        // The launcher is restarted after a stored login; four seconds of clock let it move on,
        // and it must skip the agreement and open MainActivity directly.
        driver.start(LauncherActivity.class.getName(), new Intent());
        driver.waitFor(4000);
        assertNull(driver.find("tv_agree"));
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void loginRefusesAWrongPhoneOrPasswordWithTheAppsMessages() throws Exception {
        driver = new AppDriver().launch();
        driver.click("tv_agree");
        assertTrue(driver.current() instanceof LoginActivity);
        // A seven-digit number is rejected before any code is requested, so the toast is read at
        // once without waiting.
        driver.type("et_login_phone", "1380013");
        driver.type("et_login_password", "123456");
        driver.click("btn_login");
        assertEquals("请输入正确的11位手机号码", driver.newToast());
        // The wrong password goes through the full code request; logIn returns on the refusal
        // toast, and the screen must stay on LoginActivity.
        logIn(PHONE, "654321");
        assertEquals("密码错误", driver.newToast());
        assertTrue(driver.current() instanceof LoginActivity);
        // with the storage refused the screen stays empty, and back still asks for a second press
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.start(LoginActivity.class.getName(), new Intent());
        driver.back();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_exit_app_alert), driver.newToast());
    }

    /**
     * Returns the first visible fragment in the support manager's list, or null; the cast needs
     * the current activity to be a FragmentActivity.
     */
    private Fragment shown() {
        for (Fragment fragment : ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void eachTabOpensItsFragmentAndBackTwiceExits() throws Exception {
        toMain();
        assertTrue(shown() instanceof CarStatusFragment);
        // Each row is a tab's view id and the fragment class name it must show; the list ends on
        // the car tab so the back-press check starts where the app opens.
        String[][] tabs = {{"trajectory_tab", CarTrajectoryFragment.class.getName()},
                {"express2car_tab", Express2carFragment.class.getName()},
                {"market_tab", MarketFragment.class.getName()},
                {"keeper_tab", KeeperFragment.class.getName()},
                {"person_tab", SettingFragment.class.getName()},
                {"car_tab", CarStatusFragment.class.getName()}};
        for (String[] tab : tabs) {
            driver.swipe();
            // When a swipe still leaves the tab unfound, the title-bar button is tapped to bring
            // the tab bar back.
            if (driver.find(tab[0]) == null) {
                driver.click("tb_image_btn"); // the trajectory tab keeps the swipe for its map
            }
            driver.click(tab[0]);
            // Class names are compared so a failure prints both names; a tab with no visible
            // fragment throws here instead.
            assertEquals(tab[1], shown().getClass().getName());
        }
        driver.await(() -> !driver.dialogShowing()); // the car tab's refresh
        // The first back only shows the exit prompt; the second finishes MainActivity, leaving
        // nothing current.
        driver.back();
        assertEquals("再按一次退出程序", driver.newToast());
        driver.back();
        assertNull(driver.current());
    }

    @Test
    public void theCarTabShowsTheSeededCarAndUnlocking() throws Exception {
        toMain();
        // find accepts shown text as well as ids, so the plate is located by its own text.
        assertEquals("(京A12345)", ((TextView) driver.find("(京A12345)")).getText().toString());
        assertEquals("已关闭", text("btn_car_status_bottom2", "view_text_status"));
        driver.click("车锁");
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1234");
        driver.click("确定");
        // The assertion after the wait is what fails the test if the status text never changes.
        driver.await(() -> "已开启".equals(text("btn_car_status_bottom2", "view_text_status")));
        assertEquals("已开启", text("btn_car_status_bottom2", "view_text_status"));
    }

    /**
     * The part id is resolved by name at run time within the button's own views, so a sub-view of
     * the same name in another button is never picked.
     */
    private String text(String button, String part) {
        return ((TextView) driver.find(button).findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(part, "id", RuntimeEnvironment.getApplication().getPackageName()))).getText().toString();
    }
}
