/*
 * Walks guest mode through its demo: the notice on entry, car controls that answer after a wait,
 * the trajectory history, the settings and me pages, and logout. Each test enters through
 * toTourMain, which declines the first-start notice and starts the guest launcher by class name.
 * The tests use fixed waits after each control before reading its toast or status. They change
 * TourData's static carStatus, so reset calls TourData.initiateCarStatus after AppDriver.reset.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velsabex.c1952d.tour.TourData;
import com.velsabex.c1952d.tour.TourLoginActivity;
import com.velsabex.c1952d.tour.TourMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Guest ("tour") mode, started as the host starts it (Start's open): its demo jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class TourJobsTest {
    private AppDriver driver;

    @After
    public void reset() throws Exception {
        AppDriver.reset();
        // carStatus is static, so without this one test's control changes would be seen by the
        // next.
        TourData.initiateCarStatus();
    }

    /** The app's first start is declined, then the host opens the guest entry and the guest button is used. */
    private void toTourMain() throws Exception {
        driver = new AppDriver().launch();
        // The first-start notice is declined here, whereas the other suites agree to it.
        driver.click("tv_cancel");
        driver.start("com.velsabex.c1952d.tour.TourLauncherActivity", new Intent());
        // A fixed four-second wait comes before checking that the guest login screen is current.
        driver.waitFor(4000);
        assertTrue(driver.current() instanceof TourLoginActivity);
        driver.click("btn_tour");
        assertTrue(driver.current() instanceof TourMainActivity);
    }

    private String text(String button, String part) {
        // The part's id name is resolved in the app's resources and looked up inside the control
        // found by its label, so each grid cell's own status text is read.
        return ((TextView) driver.find(button).findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(part, "id", RuntimeEnvironment.getApplication().getPackageName()))).getText().toString();
    }

    /** The car page's control that shows this label: its icon listens, as a finger on the control finds it. */
    private String button(String label) {
        // Walks up from the label's view to the enclosing ControlButton and returns its id name,
        // so the click goes to the control that listens rather than to its label.
        View view = driver.find(label);
        while (!(view instanceof com.velsabex.c1952d.ui.widget.ControlButton)) {
            view = (View) view.getParent();
        }
        return view.getResources().getResourceEntryName(view.getId());
    }

    private void control(String label, long delay) throws Exception {
        // Clicks, then waits the given milliseconds before the caller reads the result.
        driver.click(label);
        driver.waitFor(delay);
    }

    @Test
    public void enteringGuestModeShowsTheGuestNotice() throws Exception {
        toTourMain();
        assertTrue(driver.dialogShowing());
        assertTrue(((TextView) driver.find("dlg_msg")).getText().toString().startsWith("您当前为游客登录"));
        driver.click("知道了");
        // After the notice closes, the plate must be on the page as its own text.
        assertEquals("(京H12345)", ((TextView) driver.find("(京H12345)")).getText().toString());
    }

    @Test
    public void theDemoCarAnswersItsControlsAfterTheDelay() throws Exception {
        toTourMain();
        driver.click("知道了");
        assertEquals("25℃", text("txt_inside_temperature"));
        assertEquals("已关闭", text("btn_car_status_bottom2", "view_text_status"));
        // Each control gets a 3500 ms wait before its toast and status are read.
        control(button("车锁"), 3500);
        assertEquals("车锁打开成功", driver.newToast());
        assertEquals("已打开", text("btn_car_status_bottom2", "view_text_status"));
        driver.click("btn_car_status_center");
        control("普通模式", 3500);
        assertEquals("点火操作成功", driver.newToast());
        driver.click(button("寻车"));
        // The car was just started, so the search is refused with the powered-on message.
        control("btn_search_car_status_center_mode_1", 3500);
        assertEquals("车辆当前上电，操作失败", driver.newToast());
        control(button("车窗"), 3500);
        assertEquals("已打开", text("btn_car_status_bottom1", "view_text_status"));
        driver.click("功能列表");
        control("防盗锁", 2500);
        assertEquals("操作成功", driver.newToast());
        // Dragging the window cell onto the lock cell reorders the grid, which is checked after
        // leaving the page.
        driver.drag("车窗", "车锁");
        driver.back();
        assertEquals(0L, (long) TourData.carStatus.get("010B")); // the car page stops the engine under anti-theft
        assertEquals("车锁", text("btn_car_status_bottom1", "view_text")); // the grid's new order
        // The vehicle check needs the longer 5000 ms wait before its score is read.
        control("车辆检测", 5000);
        assertEquals("86", text("tv_car_test_report_circle"));
    }

    @Test
    public void theDemoPositionHistoryAndOneTripsTrack() throws Exception {
        toTourMain();
        driver.click("知道了");
        driver.swipe();
        driver.click("trajectory_tab");
        assertNotNull(driver.find("速度：50km/h"));
        driver.click("历史");
        // History opens on the demo's latest day, and another day is then chosen by its label.
        assertEquals("2016-05-30", text("tv_traj_his_date"));
        driver.click("25日");
        assertEquals("2016-05-25", text("tv_traj_his_date"));
        driver.click("10:33 ~ 11:09");
        assertNotNull(driver.find("里程：4.1km"));
        Object map = ((com.baidu.mapapi.map.MapView) driver.find("map_trajectory_his")).getMap();
        assertEquals(3, ((java.util.List<?>) ReflectionHelpers.getField(map, "overlays")).size()); // track, start, end
    }

    @Test
    public void theDemoSettingsAndMePagesAndLogOutResetsTheDemo() throws Exception {
        toTourMain();
        driver.click("知道了");
        // The lock is used first, so logout has a changed status to put back.
        control(button("车锁"), 3500);
        driver.swipe();
        driver.click("person_tab");
        assertEquals("京H12345", text("tv_item_header_plate"));
        driver.click("setting");
        assertNull(driver.find("tb_running_track")); // the guest settings hide the trajectory row
        driver.click("BLE设置");
        assertEquals("游客无法使用该功能", driver.newToast());
        driver.click("消息设置");
        assertTrue(((CheckBox) driver.find("btn_theft_warn")).isChecked());
        driver.back();
        driver.click("车内wifi设置");
        assertEquals("llbh123", text("wifi_name"));
        driver.back();
        driver.click("密码管理");
        driver.click("登录密码");
        assertEquals("游客模式暂不支持此功能", driver.newToast());
        driver.back();
        driver.back();
        driver.click("equip_manager");
        assertNotNull(driver.find("车牌号：京H12345"));
        driver.click("授权");
        driver.type("et_auth_car_phone", "13900000000");
        driver.type("et_auth_car_user_name", "张三");
        driver.click("验证账号");
        // The account check is given 2500 ms before authorising.
        driver.waitFor(2500);
        driver.click("确认授权");
        driver.click("确定");
        assertEquals("授权成功", driver.newToast());
        driver.click("车牌号：京H12345");
        assertNotNull(driver.find("张三"));
        driver.back();
        driver.click("去权");
        driver.type("et_unauth_car_getcode", "13900000000");
        driver.click("检查号码");
        driver.waitFor(2500);
        driver.click("btn_auth_car_confirm_auth");
        assertEquals("解除授权成功", driver.newToast());
        driver.back();
        driver.click("about_us");
        assertEquals("游客登录", text("tv_about_us_version_number"));
        driver.back();
        driver.click("logout");
        // After logout, carStatus must again hold 0x02020202 under 0101 despite the earlier lock,
        // and no activity remains current.
        assertEquals(0x02020202L, (long) TourData.carStatus.get("0101"));
        assertNull(driver.current());
    }

    /**
     * This one-argument form reads a TextView by id name or shown text, while the two-argument
     * form reads a part inside a control.
     */
    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }
}
