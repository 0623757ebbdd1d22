/*
 * Drives the other app version's authorisation screens through AppDriver and checks the results
 * both on screen and in the platform's car records, which are read by reflection. A car is looked
 * up with Platform.get().car(equipId, null), and its users list and grants map are read, or
 * written directly in granted to set up an existing grant for the friend. Toasts are matched
 * through the engine-aware wait, so asynchronous replies can arrive first. The last test talks to
 * the platform over a raw socket as a second phone and uses readFrame to consume each reply.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.SaslClientDemo11;
import com.velsabex.c1952d.sdk.db.database.ContactsDao;
import com.velsabex.c1952d.sdk.socket.core.McrmProtocolFactory;
import com.velsabex.c1952d.ui.activities.AuthAcepptActivity;
import com.velsabex.c1952d.ui.activities.AuthCarActivity;
import com.velsabex.c1952d.ui.activities.AuthUserListActivity;
import com.velsabex.c1952d.ui.activities.ChooseAuthAction;
import com.velsabex.c1952d.ui.activities.UnAuthCarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The other version's authorisations: a car's authorised users, authorising a friend, taking it back, accepting one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OtherAuthJobsTest extends EngineTestBase {
    private static final String OWNER = "13800138000";
    private static final String FRIEND = "13900139001";
    private static final String EQUIP = "RL20230000001";
    private AppDriver driver;

    /**
     * ShadowToast reports only the latest toast, so this waits for the expected text to be the
     * most recent one rather than any earlier toast.
     */
    private void toast(String expected) throws Exception {
        driver.awaitEngine(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Calls the platform's car method by reflection, passing null as the second argument.
     */
    private static Object car(String equipId) {
        return ReflectionHelpers.callInstanceMethod(Platform.get(), "car",
                ClassParameter.from(String.class, equipId), ClassParameter.from(String.class, null));
    }

    /**
     * Returns the car's own list rather than a copy, so adding to it changes what the platform
     * holds.
     */
    private static List<?> users(String equipId) {
        return ReflectionHelpers.getField(car(equipId), "users");
    }

    /**
     * Maps a user's phone to that user's grant fields, such as controlLevel and the validity
     * times.
     */
    private static Map<String, Map<String, String>> grants(String equipId) {
        return ReflectionHelpers.getField(car(equipId), "grants");
    }

    /** The friend holds a grant of the owner's first car, kept as the main version keeps one. */
    private static void granted() {
        @SuppressWarnings("unchecked")
        List<String> users = (List<String>) users(EQUIP);
        users.add(FRIEND);
        // Map.of builds an immutable map, so the grant is copied into a mutable LinkedHashMap.
        grants(EQUIP).put(FRIEND, new java.util.LinkedHashMap<>(Map.of("startValidTime", "2026-12-01 08:00:00",
                "endValidTime", "2026-12-31 20:00:00", "controlLevel", "0E1F")));
    }

    private void loggedIn() throws Exception {
        driver = new AppDriver().launchOther(OWNER, "123456");
        // Waits until the default car's control password type is 1, so later steps that need the
        // control password see a loaded car.
        driver.awaitEngine(() -> "1".equals(User.getDefaultCar().getCtlpwdtype()));
    }

    @Test
    public void aCarsRowListsItsAuthorisedUsersWithTheirContactNames() throws Exception {
        loggedIn();
        granted();
        // Saves a local contact name for the friend, which the user list shows beside the number.
        new ContactsDao().saveContacts(FRIEND, "家人");
        driver.swipe();
        driver.click("我");
        driver.click("rl_user_equipment_manage");
        driver.awaitEngine(() -> driver.find("车牌号：京B67890") != null);
        driver.click("车牌号：京B67890"); // nobody is authorised on this car
        toast("此设备暂无授权用户");
        driver.back();
        driver.click("车牌号：京A12345");
        // Waits both for the list screen and for the friend's row, because the rows load after the
        // screen opens.
        driver.awaitEngine(() -> driver.current() instanceof AuthUserListActivity && driver.find(FRIEND) != null);
        assertNotNull(driver.find("家人"));
        assertNotNull(driver.find("2026-12-31 20:00:00"));
    }

    @Test
    public void authorisingAFriendChecksTheNumberAndKeepsTheChosenFunctions() throws Exception {
        loggedIn();
        driver.start(AuthCarActivity.class.getName(), new Intent());
        // Tapping authorise before the number has been checked only asks for verification.
        driver.click("授权");
        toast("请先验证账号");
        driver.type("tv_auth_car_phone", OWNER);
        // Checking the owner's own number is refused.
        driver.click("检查号码");
        toast("车主无法对自己授权");
        driver.type("tv_auth_car_phone", FRIEND);
        driver.type("tv_auth_car_name", "家人");
        driver.click("检查号码");
        toast("账号验证成功");
        driver.click("授权功能");
        assertTrue(driver.current() instanceof ChooseAuthAction);
        driver.click("btn_old_footmark"); // with Wi-Fi control and footmarks on: 0E 1F
        driver.back();
        driver.click("授权");
        driver.click("确定");
        // A wrong control password shows the remaining attempts, and the grant is not recorded.
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1235");
        driver.click("btn_dlg_common_bottom_left");
        driver.awaitEngine(() -> driver.find("您输入的控制密码有误！还可以输入4次") != null);
        assertFalse(users(EQUIP).contains(FRIEND));
        driver.click("返回");
        driver.click("授权");
        driver.click("确定");
        // The correct control password lets the grant go through.
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1234");
        driver.click("btn_dlg_common_bottom_left");
        toast("授权成功");
        driver.awaitEngine(() -> users(EQUIP).contains(FRIEND));
        // The stored control level matches the functions chosen on the ChooseAuthAction screen.
        assertEquals("0E1F", grants(EQUIP).get(FRIEND).get("controlLevel"));
        // Authorising also saves the entered name as the friend's contact.
        assertEquals("家人", new ContactsDao().getName(FRIEND));
    }

    @Test
    public void removingAnAuthorisationTakesTheGrantAway() throws Exception {
        loggedIn();
        granted();
        driver.start(UnAuthCarActivity.class.getName(), new Intent());
        driver.type("tv_unauth_car_phone", FRIEND);
        driver.click("检查号码");
        toast("账号验证成功");
        driver.click("解除授权");
        // Removing the grant also requires the control password.
        driver.type("et_dlg_control_pwd_enter_control_pwd", "1234");
        driver.click("btn_dlg_common_bottom_left");
        toast("解除授权成功");
        driver.awaitEngine(() -> !users(EQUIP).contains(FRIEND));
        // Both the users entry and the grant map entry are removed.
        assertFalse(grants(EQUIP).containsKey(FRIEND));
    }

    @Test
    public void aGrantPushedByThePlatformIsAcceptedIntoTheCarList() throws Exception {
        // the owner, on another phone (its login made before this phone keeps a session key), authorises the friend
        String ownerLogin = McrmProtocolFactory.getInstance().buildLoginData(OWNER, SaslClientDemo11.main(OWNER, "123456"));
        driver = new AppDriver().launchOther(FRIEND, "123456");
        // The platform host comes from the platform.address property and defaults to the loopback
        // address, on port 6900.
        try (Socket owner = new Socket(System.getProperty("platform.address", "127.0.0.1"), 6900)) {
            OutputStream out = owner.getOutputStream();
            InputStream in = owner.getInputStream();
            out.write(ownerLogin.getBytes());
            // The login reply must be consumed before the authorisation is sent.
            readFrame(in);
            out.write(McrmProtocolFactory.getInstance().AuthbuildSendAuthorization("LSVAU2180N2123456", EQUIP, FRIEND, "1234",
                    "2026-12-01 08:00:00", "2030-12-31 20:00:00", "0E1F", "2b8e4c61-0d7a-4f3e-8a52-13900139001b").getBytes());
            readFrame(in);
        }
        // The friend's phone is shown the accept screen when the pushed grant arrives.
        driver.awaitEngine(() -> driver.current() instanceof AuthAcepptActivity);
        driver.click("接受");
        Car car = null;
        // Keeps the last car whose cnum matches, and leaves car null when none matches.
        for (Car c : User.getCarList()) {
            car = "LSVAU2180N2123456".equals(c.getCnum()) ? c : car;
        }
        assertNotNull(car);
        assertTrue(car.isAuthCar());
        assertEquals("京A12345", car.getPlate());
        // The end time comes from the pushed grant, not from a seeded one.
        assertEquals("2030-12-31 20:00:00", car.getAuthEndTime());
    }

    /** One "RG,len,..." frame of the platform's answer. */
    private static String readFrame(InputStream in) throws Exception {
        StringBuilder head = new StringBuilder();
        // The header ends at the second comma: the first ends the tag and the second ends the
        // length field.
        int commas = 0;
        while (commas < 2) {
            int b = in.read();
            commas += b == ',' ? 1 : 0;
            head.append((char) b);
        }
        // Takes the digits between the two commas, so for a header of RG,12, the substring from
        // index 3 to one before the end is 12.
        int length = Integer.parseInt(head.substring(3, head.length() - 1));
        // Reads exactly that many bytes of body as UTF-8 and returns it joined to the header.
        return head + new String(in.readNBytes(length), StandardCharsets.UTF_8);
    }
}
