/*
 * Covers the device list reached from the "me" tab, and binding a new box from that list.
 * toDevices logs in, opens the side menu and the device list, and waits until the second car's row
 * appears, so both tests start with the platform's list loaded. toast waits for a new toast and
 * compares the newest one, using the screen dump as the failure message. The first test changes
 * the current car, then unbinds it with an SMS code and a gesture. The second test checks the
 * plate and VIN validation before a successful bind. The tall screen qualifier keeps every row on
 * screen, so find can reach each of them.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.ui.activities.BindNewDeviceActivity;
import com.velsabex.c1952d.ui.activities.DeviceManageActivity2;
import com.velsabex.c1952d.ui.activities.GesturePwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The other version's devices, from its "me" tab: the account's cars (set current, unbind) and binding a box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough to show every car of the list
public class OtherDeviceJobsTest extends EngineTestBase {
    private static final String OWNER = "13800138000";
    /**
     * Set by toDevices, which every test must call first.
     */
    private AppDriver driver;

    /** Logged in through EnterActivity, on the device list of the "me" tab. */
    private void toDevices() throws Exception {
        driver = new AppDriver().launchOther(OWNER, "123456");
        // A fixed pause lets the main screen settle before the side menu is swiped open.
        driver.waitFor(3000);
        driver.swipe();
        driver.click("我");
        driver.click("rl_user_equipment_manage");
        assertTrue(driver.current() instanceof DeviceManageActivity2);
        driver.await(() -> driver.find("车牌号：京B67890") != null);
    }

    private void toast(String expected) throws Exception {
        driver.await(driver::hasNewToast);
        String toast = driver.newToast();
        assertEquals(driver.show(), expected, toast);
    }

    @Test
    public void theCarListSetsTheCurrentCarAndUnbindsWithSmsCodeAndGesture() throws Exception {
        toDevices();
        assertNotNull(driver.find("车牌号：京A12345"));
        driver.click("设为当前"); // on 京B67890, the car that is not current
        toast("默认设备设置成功");
        driver.click("解绑"); // the current car's row comes first now
        toast("获取验证码成功");
        // The code is read straight from the platform's record for the owner's number, as if it
        // came by SMS.
        driver.type("et_sms_code_verify_code", Platform.get().smsCode(OWNER));
        driver.click("确定");
        assertTrue(driver.current() instanceof GesturePwdActivity);
        driver.draw("lpv_lock", "1234"); // the control password
        toast("等待设备解绑");
        // The unbound car is the one just made current; its row vanishing while the other row
        // stays proves only that car was removed.
        driver.await(() -> driver.find("车牌号：京B67890") == null);
        assertNotNull(driver.find("车牌号：京A12345"));
    }

    @Test
    public void bindingChecksThePlateAndVinAndBindsAFreeBox() throws Exception {
        toDevices();
        driver.click("llayout_zcabar_right"); // the "+" of the title bar
        assertTrue(driver.current() instanceof BindNewDeviceActivity);
        // A six-character plate is refused; the seven-character plate typed next passes.
        driver.type("et_bind_new_device_SBUI_plate", "京C2468");
        driver.click("绑定");
        toast("请输入正确的车牌号");
        driver.type("et_bind_new_device_SBUI_plate", "京C24680");
        // A 15-character VIN is refused; the 17-character VIN typed next is accepted.
        driver.type("et_bind_new_device_VIN_plate", "LSVAU2180N21357");
        driver.click("绑定");
        toast("车架号格式不正确");
        driver.type("et_bind_new_device_VIN_plate", "LSVAU2180N2135790");
        driver.type("et_bind_new_device_SBUI_device_id", "RL202300000000003");
        driver.click("绑定");
        toast("绑定成功");
        driver.await(() -> driver.find("绑定成功，是否将该设备设为当前车辆？") != null); // the socket's thread shows it after the toast
        driver.click("取消"); // not made the current car
        // Cancelling the dialog returns to the device list, which must then show the new car's
        // plate.
        driver.await(() -> driver.current() instanceof DeviceManageActivity2 && driver.find("车牌号：京C24680") != null);
        assertNotNull(driver.find("车牌号：京C24680"));
    }
}
