/*
 * Runs the car and position tabs end to end from a logged-in start, then checks both the screens
 * and the state Platform holds, reading Platform's private cars and trips fields and the map's
 * overlay list reflectively through read. control() is the common path for every remote command:
 * it waits out the repeat guard, clears the old toast, answers confirmations and the password
 * screen, and returns the resulting toast. Helpers that touch Platform's fields lock on the
 * Platform object first. waitUntil steps the clock in 250 ms slices for the tab's delayed polls,
 * and drag builds DragEvents reflectively to reorder the control grid.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonParser;

import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.ui.ControlGridDragActivity;
import com.velsabex.c1952d.ui.SettingActivity;
import com.velsabex.c1952d.ui.TestReportActivity;
import com.velsabex.c1952d.ui.TrajectoryActivity;
import com.velsabex.c1952d.ui.password.ControlPwdInputActivity;
import com.velsabex.c1952d.ui.password.SmsCodeVerifyActivity;
import com.velsabex.c1952d.ui.widget.DragSortGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The car and position tabs as a user runs them: remote controls and their messages, the control
 * password, the control grid, the check-up, the car's position, the trip history and one trip.
 */
@RunWith(RobolectricTestRunner.class)
public class CarTabJobsTest {
    private static final String PHONE = "13800138000";
    private AppDriver driver;

    @After
    public void reset() throws Exception {
        AppDriver.reset();
    }

    /**
     * Starts already logged in rather than typing the login screen.
     */
    private void toMain() throws Exception {
        driver = new AppDriver().launchLoggedIn(PHONE, "123456");
    }

    /**
     * Runs a control as a user does: confirms the app's question (trunk, anti-theft, children in
     * the car), types the control password when asked, and waits for the message (a toast, or the
     * wrong-password dialog). The app ignores a second tap within 600 ms.
     */
    private String control(String button, String password) throws Exception {
        // 700 ms clears the 600 ms repeat guard, and the old toast is read and dropped so the
        // return value belongs to this control.
        driver.waitFor(700);
        driver.newToast();
        driver.click(button);
        // Both confirmation labels are tried in turn, each only while a dialog is showing and that
        // label is found.
        for (String confirm : new String[]{"确认", "确定"}) {
            if (driver.dialogShowing() && driver.find(confirm) != null) {
                driver.click(confirm);
            }
        }
        // The password is typed only if the password screen opened; otherwise it is unused, which
        // is why a null password works for controls that ask for none.
        if (driver.current() instanceof ControlPwdInputActivity) {
            driver.type("et_dlg_control_pwd_enter_control_pwd", password);
            driver.click("确定");
        }
        // On the wrong-password dialog no toast has come, so the return may be null; those tests
        // read the dialog through show() instead.
        driver.await(() -> driver.hasNewToast() || driver.find("忘记密码") != null);
        return driver.newToast();
    }

    /** Lets the clock run (the tab's polls are delayed posts) until the condition holds, 15 s at most. */
    private void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
        // At most 60 steps of 250 ms, 15 s in all; it returns silently when time runs out, so
        // callers assert afterwards.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            driver.waitFor(250);
        }
    }

    private String text(String button, String part) {
        return ((TextView) driver.find(button).findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(part, "id", RuntimeEnvironment.getApplication().getPackageName()))).getText().toString();
    }

    /** The seeded car's state map ("status", "analogs") in the platform stand-in (its fields are the host's own). */
    @SuppressWarnings("unchecked")
    private static Map<String, String> car(String map) {
        // Takes the first car in Platform's cars list and its named map field; the unchecked cast
        // assumes string keys and values.
        return (Map<String, String>) read(((List<?>) read(Platform.get(), "cars")).get(0), map);
    }

    private static int trips() {
        synchronized (Platform.get()) {
            return ((com.google.gson.JsonArray) read(Platform.get(), "trips")).size();
        }
    }

    /**
     * Status values are hex strings, so "00000001" reads as 1; a missing key makes parseLong throw
     * NumberFormatException.
     */
    private static long status(String key) {
        synchronized (Platform.get()) {
            return Long.parseLong(car("status").get(key), 16);
        }
    }

    /**
     * Writes the hex string straight into the car's map, so the next status the app fetches
     * reports it.
     */
    private static void setStatus(String key, String hex) {
        synchronized (Platform.get()) {
            car("status").put(key, hex);
        }
    }

    /** What the map stand-in was given: each overlay, as "marker lat,lng" or "polyline n". */
    private static List<String> overlays(TextureMapView map) {
        // Markers print latitude before longitude; polylines print their point count; any other
        // overlay type is left out of the list.
        List<String> list = new ArrayList<>();
        for (Object o : (List<?>) read(map.getMap(), "overlays")) {
            Object options = read(o, "options");
            if (o instanceof Marker) {
                LatLng at = (LatLng) read(options, "position");
                list.add("marker " + at.latitude + "," + at.longitude);
            } else if (o instanceof Polyline) {
                list.add("polyline " + ((List<?>) read(options, "points")).size());
            }
        }
        return list;
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses; reflection
     * failures become unchecked so the test fails at once.
     */
    private static Object read(Object o, String name) {
        try {
            Field field = o.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void controlsChangeTheCarAndSayWhatTheyDid() throws Exception {
        toMain();
        assertEquals("车锁开启成功", control("车锁", "1234"));
        assertEquals("已开启", text("btn_car_status_bottom2", "view_text_status"));
        assertEquals(0, status("0101"));
        assertEquals("车锁关闭成功", control("车锁", "1234"));
        assertEquals("车窗开启成功", control("车窗", "1234"));
        assertEquals("已开启", text("btn_car_status_bottom1", "view_text_status"));
        assertTrue(status("0102") != 0);
        assertEquals("尾箱开启成功", control("尾箱", "1234"));
        assertEquals(0, status("0103"));
        // The find-car control sits behind its own entry, tapped first.
        driver.click("寻车");
        assertEquals("寻车操作成功", control("音灯寻车", "1234"));

        // The centre button opens the start and stop choice; after a start its label changes,
        // checked next.
        driver.click("btn_car_status_center");
        assertEquals("车辆远程启动成功", control("普通启动", "1234"));
        assertEquals(1, status("010B"));
        assertEquals("熄火", text("btn_car_status_center", "view_text"));
        driver.click("btn_car_status_center");
        assertEquals("车辆远程熄火成功", control("普通熄火", "1234"));
        assertEquals(0, status("010B"));

        // the next status query shows what the platform holds now
        setStatus("0102", "00000000");
        driver.click("刷新");
        driver.await(() -> "已关闭".equals(text("btn_car_status_bottom1", "view_text_status")));
        assertEquals("已关闭", text("btn_car_status_bottom1", "view_text_status"));
    }

    @Test
    public void refusedControlsShowTheAppsMessages() throws Exception {
        toMain();
        // anti-theft lock on (no control password): the platform refuses to start the engine
        driver.click("功能列表");
        // With anti-theft on, no password screen is expected, so null is passed; the car's 0110
        // entry becomes 1 and the start below is refused, leaving 010B at 0.
        assertEquals("防盗锁关闭成功", control("防盗锁", null));
        assertEquals(1, status("0110"));
        driver.back();
        driver.click("btn_car_status_center");
        assertEquals("防盗锁功能已开启，无法执行点火操作", control("普通启动", "1234"));
        assertEquals(0, status("010B"));

        // repair mode, as the settings screen reports it switched on (this old-protocol car's status has no 0113):
        // the app refuses before sending
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(SettingActivity.ACTION_FIX_MODE_RECEIVED).putExtra("status", "1"));
        // Lets the broadcast reach its receivers before the control is tried.
        driver.settle();
        assertEquals("[维修模式]已开启，无法远程控制车辆，请您使用原车钥匙控制车辆！", control("车窗", "1234"));
        assertEquals(0, status("0102"));
    }

    @Test
    public void aWrongControlPasswordCountsDownThenLocksAndForgetLeadsToSmsCheck() throws Exception {
        toMain();
        // Four wrong entries show the tries left counting 4, 3, 2, 1; show() is the assertion
        // message so a failure prints the screen.
        for (int left = 4; left >= 1; left--) {
            control("车窗", "4321");
            assertTrue(driver.show(), driver.show().contains("车控密码错误，您还可以尝试" + left + "次"));
            driver.click("返回");
        }
        // The fifth wrong entry locks the device.
        control("车窗", "4321");
        assertTrue(driver.show().contains("车控密码错误次数过多，设备已被锁定，请通过忘记密码重新设置"));
        driver.click("确定");
        control("车窗", "1234"); // locked: the right password is refused too
        assertTrue(driver.show().contains("车控密码错误次数过多"));
        assertEquals(0, status("0102"));
        driver.click("忘记密码");
        assertTrue(driver.current() instanceof SmsCodeVerifyActivity);
        // The default of 0 makes the check fail if the type extra is missing.
        assertEquals(12, driver.current().getIntent().getIntExtra("type", 0));
        driver.back();

        // the password screen's own "忘记密码" leads to the same check
        driver.waitFor(700);
        driver.click("车窗");
        driver.click("tv_dlg_control_pwd_enter_control_pwd_forget");
        assertTrue(driver.current() instanceof SmsCodeVerifyActivity);
        driver.back();
        driver.back();
    }

    @Test
    public void theGridReordersTheCarTabAndRunsAControl() throws Exception {
        toMain();
        driver.click("功能列表");
        assertTrue(driver.current() instanceof ControlGridDragActivity);
        DragSortGridView grid = (DragSortGridView) driver.find("drag_view_control_grid");
        // Moving item 0 onto position 1 swaps the first two controls, which the car tab's bottom
        // buttons must reflect.
        drag(grid, 0, 1);
        driver.back();
        assertEquals("车锁", text("btn_car_status_bottom1", "view_text"));
        assertEquals("车窗", text("btn_car_status_bottom2", "view_text"));
        driver.click("功能列表");
        driver.click("寻车");
        assertEquals("寻车操作成功", control("音灯寻车", "1234"));
    }

    /**
     * Finds DragEvent.obtain with more than five parameters reflectively, keeping the last match;
     * if none exists, obtain stays null and the invoke below throws.
     */
    private void drag(DragSortGridView grid, int from, int to) throws Exception {
        java.lang.reflect.Method obtain = null;
        for (java.lang.reflect.Method m : DragEvent.class.getMethods()) {
            if (m.getName().equals("obtain") && m.getParameterCount() > 5) {
                obtain = m;
            }
        }
        // The drop point is the centre of the child at the target index, in the grid's own
        // coordinates.
        View target = grid.getChildAt(to);
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        int[] actions = {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP,
                DragEvent.ACTION_DRAG_ENDED};
        for (int action : actions) {
            Object[] args = new Object[obtain.getParameterCount()];
            Class<?>[] types = obtain.getParameterTypes();
            int floats = 0;
            // Arguments are filled by type: the first parameter gets the action if it is an int,
            // other ints 0, the first two floats x and y, later floats 0, booleans true, an Object
            // parameter the source index, everything else null; a signature starting int, float,
            // float gets action, x, y.
            for (int i = 0; i < args.length; i++) {
                if (types[i] == int.class) {
                    args[i] = i == 0 ? action : 0;
                } else if (types[i] == float.class) {
                    args[i] = floats == 0 ? x : floats == 1 ? y : 0f;
                    floats++;
                } else if (types[i] == boolean.class) {
                    args[i] = true;
                } else if (types[i] == Object.class) {
                    args[i] = from;
                }
            }
            grid.dispatchDragEvent((DragEvent) obtain.invoke(null, args));
            // Each event is followed by 300 ms so the grid can react before the next.
            driver.waitFor(300);
        }
    }

    @Test
    public void theCheckUpReportsTheFaultsAndClearsThem() throws Exception {
        toMain();
        driver.click("车辆检测");
        driver.await(() -> driver.current() instanceof TestReportActivity);
        assertTrue(driver.current() instanceof TestReportActivity);
        // The score and the list of faulty units appear only after the check-up finishes, hence
        // the wait.
        driver.await(() -> "70".equals(((TextView) driver.find("tv_car_test_report_circle")).getText().toString()));
        assertEquals("70", ((TextView) driver.find("tv_car_test_report_circle")).getText().toString());
        assertEquals("-发动机控制单元\n-安全气囊控制单元", ((TextView) driver.find("tv_sparecheck")).getText().toString());
        // Drops any earlier toast so the next read belongs to the clear.
        driver.newToast();
        driver.click("一键清码");
        driver.await(driver::hasNewToast);
        assertEquals("车辆处于熄火状态，一键清码功能不可用", driver.newToast());
        // Clearing is refused while 010B is 0; setting it to 1 lets the second attempt reach its
        // confirmation dialog.
        setStatus("010B", "00000001");
        driver.click("一键清码");
        driver.await(driver::dialogShowing);
        driver.click("确定");
        driver.await(driver::hasNewToast);
        assertEquals("故障码清理成功", driver.newToast());
        driver.click("再次检测");
        driver.await(driver::hasNewToast);
        assertEquals("您当前车况良好，请继续保持", driver.newToast());
        // After the clear, a new check-up shows its toast and the faulty-parts view is gone.
        assertTrue(driver.find("tv_sparecheck") == null); // no faulty parts listed any more
    }

    @Test
    public void thePositionTabShowsTheCarAndItsLiveStatus() throws Exception {
        toMain();
        driver.swipe();
        driver.click("trajectory_tab");
        TextureMapView map = (TextureMapView) driver.find("mapview_car_trajectory");
        // Waits for both the marker and the live readings, since they arrive from separate polls.
        waitUntil(() -> !overlays(map).isEmpty() && driver.find("电压：12.3V") != null);
        assertEquals(Arrays.asList("marker 39.916527,116.397128"), overlays(map));
        assertTrue(driver.find("里程：50.0km") != null && driver.find("水温：86.0°C") != null && driver.find("电压：12.3V") != null);
        synchronized (Platform.get()) {
            // 0002 and 0003 feed longitude and latitude, as the expected marker shows.
            car("analogs").put("0002", "116.481488");
            car("analogs").put("0003", "39.990464");
        }
        List<String> moved = Arrays.asList("marker 39.990464,116.481488");
        waitUntil(() -> moved.equals(overlays(map))); // the tab polls every 10 s
        assertEquals(moved, overlays(map));
    }

    @Test
    public void theTripHistoryListsDatesAndTripsDeletesAndShowsOneTrip() throws Exception {
        toMain();
        // the seeded trips of 2026-12-12 are moved to today: a track younger than a week is drawn as a polyline
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        synchronized (Platform.get()) {
            Field trips = Platform.class.getDeclaredField("trips");
            trips.setAccessible(true);
            trips.set(Platform.get(), JsonParser.parseString(trips.get(Platform.get()).toString()
                    .replace("2026-12-12", today)).getAsJsonArray());
        }
        driver.swipe();
        driver.click("trajectory_tab");
        driver.click("历史");
        driver.await(() -> driver.find("time_text") != null);
        assertEquals(today, ((TextView) driver.find("tv_traj_his_date")).getText().toString());
        assertTrue(driver.find("10日") != null && driver.find("18:05 ~ 18:40") != null && driver.find("08:10 ~ 08:42") != null);
        driver.click("编辑");
        // Swiping the row left reveals its delete button; the trip count falling to 3 shows the
        // deletion reached Platform.
        driver.swipeLeft("18:05 ~ 18:40");
        driver.click("rl_item_trajectory_right"); // the newest trip's
        driver.await(() -> driver.find("18:05 ~ 18:40") == null);
        assertEquals(null, driver.find("18:05 ~ 18:40"));
        assertEquals(3, trips());
        driver.click("取消");

        driver.click("08:10 ~ 08:42");
        assertTrue(driver.current() instanceof TrajectoryActivity);
        TextureMapView map = (TextureMapView) driver.find("map_trajectory_his");
        // More than two overlays means both markers and the line have been added.
        driver.await(() -> overlays(map).size() > 2);
        // four fixes, one invalid: begin and end markers and a line through the three valid ones
        assertEquals(Arrays.asList("marker 39.992851,116.310316", "marker 39.916527,116.397128", "polyline 3"), overlays(map));
        assertTrue(driver.find("里程：18.6km") != null);
        driver.click("tb_image_btn"); // share
        driver.waitFor(500);
        // Sharing must leave neither a toast nor a dialog behind.
        assertEquals(null, driver.newToast());
        assertTrue(!driver.dialogShowing());
    }
}
