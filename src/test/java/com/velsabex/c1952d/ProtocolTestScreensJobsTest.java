/*
 * Runs the protocol test screens end to end: the default test user fails to log in, the settings
 * screen replaces each field of that user, and then a login and a timed unlock run through the
 * engine. Progress is read from the toasts and from the log list, which log joins into one string
 * for contains checks. Platform is then asked for the car's lock status by reflection. The test
 * user is a static singleton, so it is cleared after each test.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.test.protocoltest.TestMainActivity;
import com.velsabex.c1952d.test.protocoltest.TestProtocolActivity;
import com.velsabex.c1952d.test.protocoltest.TestSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The other version's protocol test screens (test.protocoltest): the test user set on TestSettingActivity, then a
 * run on TestProtocolActivity (login and a control) through the engine to the platform stand-in, with its log.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTestScreensJobsTest extends EngineTestBase {

    @After
    public void forgetTestUser() throws Exception {
        // Clears the ZUser singleton so the next test starts again with the default user.
        ReflectionHelpers.setStaticField(Class.forName("com.velsabex.c1952d.test.protocoltest.ZUser"), "INSTANCE", null);
    }

    /**
     * Joins the adapter's items one per line; it is called repeatedly inside awaitEngine as the
     * log grows.
     */
    private static String log(AppDriver driver) {
        ListView logs = (ListView) driver.find("lv_test_logs");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < logs.getAdapter().getCount(); i++) {
            out.append(logs.getAdapter().getItem(i)).append('\n');
        }
        return out.toString();
    }

    /** The default test user has no account; the one set on the settings screen logs in and unlocks the car. */
    @Test
    public void protocolRun() throws Exception {
        AppDriver driver = new AppDriver().launch();
        driver.click("tv_agree");
        driver.start(TestMainActivity.class.getName(), new Intent());
        driver.click("协议测试");
        assertTrue(driver.current() instanceof TestProtocolActivity);
        driver.click("登录");
        // The default test user has no account, so login fails with an "account does not exist"
        // toast.
        driver.awaitEngine(() -> "登录失败 账号不存在".equals(ShadowToast.getTextOfLatestToast()));

        // Settings open from the options menu; settle lets the new activity come up.
        shadowOf(driver.current()).clickMenuItem(R.id.action_settings);
        driver.settle();
        assertTrue(driver.current() instanceof TestSettingActivity);
        // Each pair holds the value shown on the settings screen, clicked to open its edit dialog,
        // and the value typed in its place.
        String[][] user = {{"10000000000", "13800138000"}, {"<LOGIN_PASSWORD>", "123456"},
            {"TESTVIN0000000001", "LSVAU2180N2123456"}, {"TESTEQUIP00000001", "RL20230000001"}, {"<CONTROL_PASSWORD>", "1234"}};
        for (String[] field : user) {
            driver.click(field[0]);
            driver.type("edit", field[1]);
            driver.click("OK");
        }
        driver.back();
        // Leaving the settings screen saves the user and confirms with a toast.
        assertEquals("信息保存成功", ShadowToast.getTextOfLatestToast());

        driver.click("登录");
        driver.awaitEngine(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful login is followed by a query, whose success is logged.
        driver.awaitEngine(() -> log(driver).contains("查询成功"));
        driver.click("动作");
        driver.click("开锁");
        driver.click("间隔");
        driver.click("30秒");
        // Unlock, repeated every 30 seconds until stopped; the first pass is logged as 第1次执行.
        driver.click("开始");
        driver.awaitEngine(() -> log(driver).contains("开锁成功"));
        assertTrue(log(driver).contains("第1次执行：开锁操作"));
        Object car = ReflectionHelpers.callInstanceMethod(Platform.get(), "car",
                ReflectionHelpers.ClassParameter.from(String.class, "RL20230000001"),
                ReflectionHelpers.ClassParameter.from(String.class, null));
        // After the unlock, Platform reports status "0101" of the car as 0.
        assertEquals(0L, (long) ReflectionHelpers.callInstanceMethod(Platform.get(), "status",
                ReflectionHelpers.ClassParameter.from(car.getClass(), car),
                ReflectionHelpers.ClassParameter.from(String.class, "0101")));
        driver.click("停止");
        // Stopping logs the end of the test run.
        assertTrue(log(driver).contains("测试完成。"));
    }
}
