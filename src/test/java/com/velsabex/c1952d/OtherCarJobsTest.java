/*
 * Drives the car screens under Robolectric after a login through AppDriver.launchOther, and checks
 * each result both on screen and in the Platform object's state, which the tests read and change
 * through reflection. logIn returns only once the app's default car reports control password type
 * "1", so every test starts with the car status already loaded. car() and status() reach the
 * platform's car for CNUM and one of its status values, so a test can compare them before and
 * after a control. Each test builds its own driver and opens screens by class name under SCREENS.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.ui.activities.MainActivity;
import com.velsabex.c1952d.ui.activities.TrajectoryActivity;
import com.velsabex.c1952d.ui.activities.password.ControlPwdInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The other version's car screens, each opened after logging in through ui.activities.EnterActivity: the control
 * menu, the check-up report and the trip history, against the platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherCarJobsTest extends EngineTestBase {
    private static final String SCREENS = "com.velsabex.c1952d.ui.activities.";
    private static final String CNUM = "LSVAU2180N2123456";

    /** The user's way in: the agreement, EnterActivity, the other login screen, its MainActivity. */
    private static AppDriver logIn() throws Exception {
        AppDriver driver = new AppDriver().launchOther("13800138000", "123456");
        // the type of the control password, as the car's status reply gives it
        driver.awaitEngine(() -> "1".equals(com.velsabex.c1952d.models.User.getDefaultCar().getCtlpwdtype()));
        return driver;
    }

    /**
     * Calls the platform's private "car" method with a null first argument and CNUM, so the lookup
     * rests on the number alone; the result is typed Object because the test never names its
     * class.
     */
    private static Object car() {
        return ReflectionHelpers.callInstanceMethod(Platform.get(), "car",
                ClassParameter.from(String.class, null), ClassParameter.from(String.class, CNUM));
    }

    /**
     * Reads one status value of that car by key; the key "0101" is the one the lock control
     * changes, so the test compares its value before and after the unlock.
     */
    private static Long status(String key) {
        Object car = car();
        return ReflectionHelpers.callInstanceMethod(Platform.get(), "status",
                ClassParameter.from(car.getClass(), car), ClassParameter.from(String.class, key));
    }

    /**
     * Throws ClassCastException if the id resolves to a view that is not a TextView.
     */
    private static String text(AppDriver driver, String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    /** A control from the menu goes through ControlService and the engine's socket and unlocks the car; a reorder stays. */
    @Test
    public void controlMenuUnlocks() throws Exception {
        AppDriver driver = logIn();
        // The seeded lock status is nonzero, so the later check for 0 proves that the control
        // changed it rather than finding it already at 0.
        assertEquals(Long.valueOf(0x02020202L), status("0101"));
        driver.start(SCREENS + "DragSortMenuActivity", new Intent());
        driver.click("车锁");
        // The lock control asks for the control password on its own screen first, and that screen
        // opens asynchronously.
        driver.await(() -> driver.current() instanceof ControlPwdInputActivity);
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1234");
        driver.click("确定");
        // A fixed 8000 ms pause lets the command go through the engine's socket and come back
        // before the toast and the platform status are read.
        driver.waitFor(8000);
        assertEquals("车锁开启成功", driver.newToast());
        assertEquals(Long.valueOf(0), status("0101"));

        driver.drag("车窗", "尾箱"); // the order is kept for the next opening
        driver.back();
        driver.start(SCREENS + "DragSortMenuActivity", new Intent());
        String menu = driver.show();
        // Labels are matched with their quotes so a label inside a longer text cannot match; the
        // menu dump is the failure message, and the chain requires lock before trunk before
        // window.
        assertTrue(menu, menu.indexOf("\"车锁\"") < menu.indexOf("\"尾箱\"") && menu.indexOf("\"尾箱\"") < menu.indexOf("\"车窗\""));
    }

    /** The report is the platform's, computed from the car's ECUs: one fault fewer scores 15 more. */
    @Test
    public void checkUpReport() throws Exception {
        AppDriver driver = logIn();
        // The field is the platform's own JsonArray, so setting entry 2's fault to "0" changes the
        // data the next check computes the report from.
        JsonArray ecus = ReflectionHelpers.getField(car(), "ecus");
        ecus.get(2).getAsJsonObject().addProperty("fault", "0");
        driver.start(SCREENS + "CarTestReportActivity", new Intent());
        driver.click("再次检测");
        // The score arrives only after the new check completes, so the test waits for the circle
        // to have any text.
        driver.await(() -> !text(driver, "tv_car_test_report_circle").isEmpty());
        // By the rule in the method's comment, clearing one fault lifts the score by 15, giving
        // 85.
        assertEquals("85", text(driver, "tv_car_test_report_circle"));
        assertTrue(text(driver, "tv_sparecheck").contains("发动机控制单元"));
        // The unit whose fault was cleared drops out of the spare-check text, while the engine
        // unit, still faulty, stays.
        assertFalse(text(driver, "tv_sparecheck").contains("安全气囊控制单元"));
        assertEquals("一键清码", text(driver, "bt_onekey_clean"));
    }

    /** The days and trips are the platform's; a trip opens its track with its counts (braking is brakec, not roundc). */
    @Test
    public void tripHistory() throws Exception {
        AppDriver driver = logIn();
        driver.start(SCREENS + "TrajectoryHistoryActivity", new Intent());
        // A fixed wait lets the platform's days and trips load before the date is read.
        driver.waitFor(5000);
        assertEquals("2026-12-12", text(driver, "tv_traj_his_date"));
        driver.click("08:10~08:42");
        driver.waitFor(5000);
        assertTrue(driver.current() instanceof TrajectoryActivity);
        String screen = driver.show();
        // The braking count 2 and the turning count 3 differ, so showing one count in the other's
        // place fails this check.
        assertTrue(screen, screen.contains("急刹车：2次") && screen.contains("急转弯：3次"));
    }

    /** The agreement, the help page and the advert page each load their page; the advert's back button closes it. */
    @Test
    public void webPages() throws Exception {
        AppDriver driver = logIn();
        driver.start(SCREENS + "AboutUsProfileActivity", new Intent());
        // The WebView shadow records the requested URL, so the check needs no network and never
        // waits for the page to render.
        assertEquals("http://service.example/serviceagreement/rgbox/v1/index.html",
                shadowOf((WebView) driver.find("webv_about_us_profile_lisence")).getLastLoadedUrl());
        driver.start(SCREENS + "CommonProblemActivity", new Intent());
        assertEquals("http://app-help.example/IAudi2S/ubi/picc/linsence.html",
                shadowOf((WebView) driver.find("webv_common_problem_activity")).getLastLoadedUrl());
        // WebActivity2 loads whatever URL its "url" extra carries.
        driver.start(SCREENS + "WebActivity2", new Intent().putExtra("title", "广告").putExtra("url", "http://app.example/ad.html"));
        assertEquals("http://app.example/ad.html", shadowOf((WebView) driver.find("webv_web")).getLastLoadedUrl());
        driver.click("返回");
        // The advert screen was started on top of CommonProblemActivity, so closing it must
        // uncover that screen.
        assertTrue(driver.current() instanceof com.velsabex.c1952d.ui.activities.CommonProblemActivity);
    }
}
