package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.velsabex.c1952d.tour.TourData;
import com.velsabex.c1952d.tour.TourLoginActivity;
import com.velsabex.c1952d.tour.TourMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Guest ("tour") mode, started as the host starts it (Start's open): its demo jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class TourJobsTest {
    private AppDriver driver;

    @After
    public void reset() throws Exception {
        AppDriver.reset();
        TourData.initiateCarStatus();
    }

    /** The app's first start is declined, then the host opens the guest entry and the guest button is used. */
    private void toTourMain() throws Exception {
        driver = new AppDriver().launch();
        driver.click("tv_cancel");
        driver.start("com.velsabex.c1952d.tour.TourLauncherActivity", new Intent());
        driver.waitFor(4000);
        assertTrue(driver.current() instanceof TourLoginActivity);
        driver.click("btn_tour");
        assertTrue(driver.current() instanceof TourMainActivity);
    }

    private String text(String button, String part) {
        return ((TextView) driver.find(button).findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(part, "id", RuntimeEnvironment.getApplication().getPackageName()))).getText().toString();
    }

    private void control(String label, long delay) throws Exception {
        driver.click(label);
        driver.waitFor(delay);
    }

    @Test
    public void enteringGuestModeShowsTheGuestNotice() throws Exception {
        toTourMain();
        assertTrue(driver.dialogShowing());
        assertTrue(((TextView) driver.find("dlg_msg")).getText().toString().startsWith("您当前为游客登录"));
        driver.click("知道了");
        assertEquals("(京H12345)", ((TextView) driver.find("(京H12345)")).getText().toString());
    }

    @Test
    public void theDemoCarAnswersItsControlsAfterTheDelay() throws Exception {
        toTourMain();
        driver.click("知道了");
        assertEquals("25℃", ((TextView) driver.find("txt_inside_temperature")).getText().toString());
        assertEquals("已关闭", text("btn_car_status_bottom2", "view_text_status"));
        control("车锁", 3500);
        assertEquals("车锁打开成功", driver.newToast());
        assertEquals("已打开", text("btn_car_status_bottom2", "view_text_status"));
        driver.click("btn_car_status_center");
        control("普通模式", 3500);
        assertEquals("点火操作成功", driver.newToast());
        assertEquals(1L, (long) TourData.carStatus.get("010B"));
    }
}
