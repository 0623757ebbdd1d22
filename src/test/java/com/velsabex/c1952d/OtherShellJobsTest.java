/*
 * Drives screens through AppDriver and checks what reaches Platform, read by reflection: in-car
 * navigation, the timed entry ad, registration with device binding, and the sense key. Menu orders
 * and ad settings are written to SharedPreferences before the screen that reads them starts,
 * because the default lists lack the navigation item. Cars are found with Platform's private car
 * method, which accepts either an equipment id or a car number with the other argument null. Every
 * step that waits on the engine uses awaitEngine; clicks that only open screens are checked at
 * once.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velsabex.c1952d.core.ControlService;
import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.models.ControlItem;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.ui.activities.CityList;
import com.velsabex.c1952d.ui.activities.EnterActivity;
import com.velsabex.c1952d.ui.activities.EnterAdActivity;
import com.velsabex.c1952d.ui.activities.LoginActivity;
import com.velsabex.c1952d.ui.activities.MMIEnterActivity;
import com.velsabex.c1952d.ui.activities.password.ControlPwdInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * The other version's shell and car screens still missing a run: the in-car navigation (from the other menu and from
 * the main version's control grid), the older ad entry, the sense key and the registration.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherShellJobsTest extends EngineTestBase {
    /**
     * Package prefix for starting activities by class name.
     */
    private static final String SCREENS = "com.velsabex.c1952d.ui.activities.";

    /**
     * Looks the car up by its car number, with the equipment id argument left null.
     */
    private static Object car() {
        return ReflectionHelpers.callInstanceMethod(Platform.get(), "car",
                ClassParameter.from(String.class, null), ClassParameter.from(String.class, "LSVAU2180N2123456"));
    }

    /** A menu order as an earlier run saved it, holding the navigation item the default lists leave out. */
    private static void saveMenu(String file, String key, String list) {
        // commit writes synchronously, so the screen started right after reads the new list.
        RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit()
                .putString(key, list).commit();
    }

    /** Province and city are counted in Pro_ct.xml; the destination goes to the car as its UTF-8 text. */
    @Test
    public void navigationDestinationReachesTheCar() throws Exception {
        AppDriver driver = new AppDriver().launchOther("13800138000", "123456");
        // Appends CHEZAIDAOHANG to the default list under control_0, so the drag-sort menu shows
        // the 车载导航 entry.
        saveMenu("control_0", "menu_list", ControlItem.DEFAULT_LIST + ",CHEZAIDAOHANG");
        driver.start(SCREENS + "DragSortMenuActivity", new Intent());
        driver.click("车载导航");
        assertTrue(driver.current() instanceof MMIEnterActivity);
        // The city row opens CityList; picking a province and then a city returns to the
        // navigation screen.
        driver.click("ll_city");
        assertTrue(driver.current() instanceof CityList);
        driver.click("北京市");
        driver.click("海淀区");
        driver.type("et_dlg_control_pwd_enter_control_pwd2", "天安门");
        // Sending is asynchronous; the toast confirms the upload, after which the car's fields can
        // be read.
        driver.click("发送");
        driver.awaitEngine(() -> "车载导航上传完成，等待车载导航响应！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("天安门", ReflectionHelpers.getField(car(), "naviDestination"));
        List<String> actions = ReflectionHelpers.getField(car(), "naviActions");
        // Passes the actual list as the failure message, so a miss shows what was sent.
        assertTrue(actions.toString(), actions.contains("0202 02 04") && actions.contains("0202 03 04")); // 北京市 2nd, 海淀区 3rd
    }

    /** The main version's control grid opens the same screen. */
    @Test
    public void mainGridOpensNavigation() throws Exception {
        AppDriver driver = new AppDriver().launchLoggedIn("13800138000", "123456");
        // The grid reads its items from the configuration file under key_control_item_list; there
        // the item is labelled 车辆导航, not 车载导航.
        saveMenu("configuration", "key_control_item_list", "CHECHUANG,CHESUO,WEIXIANG,XUNCHE,CHELIANGSUODING,CHEZAIDAOHANG");
        driver.click("功能列表");
        driver.click("车辆导航");
        assertTrue(driver.current() instanceof MMIEnterActivity);
    }

    /** The cached ad stays for its display time inside its window, then the entry goes on to login; outside it, at once. */
    @Test
    public void enterAdShowsTheAdInItsWindow() throws Exception {
        AppDriver driver = new AppDriver().launch();
        driver.click("tv_agree");
        // The ad is cached with a 3-second display time and a window spanning the whole day, so
        // any run time falls inside it.
        RuntimeEnvironment.getApplication().getSharedPreferences("common", Context.MODE_PRIVATE).edit()
                .putString(EnterAdActivity.SP_PARAM_IMAGE_URL, "https://ad.example/spring.png")
                .putString(EnterAdActivity.SP_PARAM_DISPLAY_TIME, "3")
                .putString(EnterAdActivity.SP_PARAM_START_TIME, "00:00:00")
                .putString(EnterAdActivity.SP_PARAM_END_TIME, "23:59:59").commit();
        driver.start(SCREENS + "EnterAdActivity", new Intent());
        // At 2 seconds, still inside the 3-second display time, the ad must still be showing.
        driver.waitFor(2000);
        assertTrue(driver.current() instanceof EnterAdActivity);
        // By 3.5 seconds the entry has moved on to login.
        driver.waitFor(1500);
        assertTrue(driver.current() instanceof LoginActivity);
        driver.start(SCREENS + "EnterActivity", new Intent()); // the entry shows the same ad
        driver.waitFor(2500);
        // The entry screen shows the same cached ad: still there at 2.5 seconds and gone by 5.5.
        assertTrue(driver.current() instanceof EnterActivity);
        driver.waitFor(3000);
        assertTrue(driver.current() instanceof LoginActivity);

        // A window whose start equals its end; the test expects the ad to be skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences("common", Context.MODE_PRIVATE).edit()
                .putString(EnterAdActivity.SP_PARAM_START_TIME, "00:00:00")
                .putString(EnterAdActivity.SP_PARAM_END_TIME, "00:00:00").commit();
        driver.start(SCREENS + "EnterAdActivity", new Intent());
        driver.waitFor(100);
        // Outside the window, login comes within 100 ms instead of after the display time.
        assertTrue(driver.current() instanceof LoginActivity);
    }

    /** A new phone registers with the SMS code, a box bound to another is refused with the check list, a free box binds; then it logs in. */
    @Test
    public void registerBindAndLogIn() throws Exception {
        AppDriver driver = new AppDriver().launch();
        driver.click("tv_agree");
        driver.start(SCREENS + "EnterActivity", new Intent());
        driver.awaitEngine(() -> driver.current() instanceof LoginActivity);
        driver.click("注册");
        driver.type("et_register_SBUI_phone", "13700137000");
        driver.type("et_register_SBUI_pwd", "654321");
        driver.click("获取验证码");
        // The code is sent asynchronously, so the test polls Platform until one exists for the
        // phone, then types that code.
        driver.awaitEngine(() -> Platform.get().smsCode("13700137000") != null);
        driver.type("et_register_SBUI_verify_code", Platform.get().smsCode("13700137000"));
        driver.click("下一步");
        driver.awaitEngine(() -> driver.find("注册成功，是否立即绑定设备？") != null);
        driver.click("btn_sure");
        driver.type("et_bind_device_SBUI_plate", "京C11111");
        driver.type("et_bind_device_SBUI_cnum", "LSVAU2180N2111111");
        driver.type("et_bind_device_SBUI_device_id", "RL202300000000002");
        driver.click("提交");
        // This device id is bound to another user, so the bind is refused with a numbered list of
        // reasons to check.
        driver.awaitEngine(() -> driver.find("1. 设备已被其他用户绑定") != null);
        driver.click("确认");
        // The dialog is dismissed and only the device id changes; plate and car number stay typed.
        driver.type("et_bind_device_SBUI_device_id", "RL202300000000003");
        driver.click("提交");
        // A successful bind returns to login rather than logging in.
        driver.awaitEngine(() -> driver.current() instanceof LoginActivity);
        driver.type("et_login_phone", "13700137000");
        driver.type("et_login_password", "654321");
        driver.click("登录");
        driver.awaitEngine(() -> driver.current() instanceof com.velsabex.c1952d.ui.activities.MainActivity);
        // Finds the car by its equipment id this time, to show that the bind made the new phone
        // its owner.
        Object car = ReflectionHelpers.callInstanceMethod(Platform.get(), "car",
                ClassParameter.from(String.class, "RL202300000000003"), ClassParameter.from(String.class, null));
        assertEquals("13700137000", ReflectionHelpers.getField(car, "owner"));
    }

    /**
     * The sense key: with its switch on, the phone on the box's Wi-Fi (the box reports itself) asks for the control
     * password, keeps it in ControlService as the Wi-Fi control password and registers the key with the box.
     */
    @Test
    public void senseKeyOnTheCarWifi() throws Exception {
        AppDriver driver = new AppDriver().launchOther("13800138000", "123456");
        // the type of the control password, as the car's status reply gives it
        driver.awaitEngine(() -> "1".equals(User.getDefaultCar().getCtlpwdtype()));
        // Kept before other screens open, because the ControlService field is read from this
        // activity at the end.
        Activity main = driver.current();
        driver.start(SCREENS + "AdvSetupActivity", new Intent());
        // Switching the sense key on opens a waiting dialog, which the first back closes.
        driver.click("tb_adv_key_usable");
        driver.back(); // the waiting dialog
        driver.back();
        // Joining the Wi-Fi named by the equipment id makes the box report itself, which opens the
        // password screen titled 建立感应钥匙.
        driver.joinCarWifi("RL20230000001");
        driver.awaitEngine(() -> driver.current() instanceof ControlPwdInputActivity);
        assertEquals("建立感应钥匙", driver.current().getIntent().getStringExtra("title"));
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1234");
        driver.click("确定");
        driver.awaitEngine(() -> "已建立感应钥匙".equals(ShadowToast.getTextOfLatestToast()));
        ControlService service = ReflectionHelpers.getField(main, "mControlService");
        // The kept Wi-Fi control password records the equipment it was registered with.
        assertEquals("RL20230000001", service.getWifiControlPwd().equip);
    }
}
