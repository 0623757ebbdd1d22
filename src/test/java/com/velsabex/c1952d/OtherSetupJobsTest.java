/*
 * Drives the settings screen after login through AppDriver and checks each change twice: in the UI
 * (toasts, switch states, labels) and in the fields of the first car that Platform holds, read by
 * reflection. Each test reaches settings with toSettings, changes values with clicks and picker
 * dialogs, waits for the confirming toast with awaitEngine, then leaves and reopens the screen to
 * prove the values are read back rather than kept by the screen. The log test uploads once with no
 * log, then writes a log entry and expects the zip in Platform's files map and the local log
 * folder gone.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.ui.activities.AdvSetupActivity;
import com.velsabex.c1952d.ui.activities.WifiAdvSettingActivity;
import com.velsabex.c1952d.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The other version's settings screen (SetUpActivity) after its login, against the engine's stand-ins: the Wi-Fi
 * use after engine off, the advanced settings (switches and the low-voltage start, kept by the box and the platform)
 * and the log upload to the file service.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherSetupJobsTest extends EngineTestBase {
    private static final String PHONE = "13800138000";
    /**
     * Each test sets this from toSettings, so the helpers below only work after that call.
     */
    private AppDriver driver;

    /**
     * The first entry of Platform's private cars list; the assertions assume the logged-in
     * account's car sits at index 0.
     */
    private static Object car() {
        return ((List<?>) ReflectionHelpers.getField(Platform.get(), "cars")).get(0);
    }

    /**
     * Returns null instead of throwing when the view is not there yet, so it can be polled inside
     * awaitEngine while a screen is still loading.
     */
    private String text(String id) {
        android.view.View view = driver.find(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Casts without a null check, so the id must already be on screen.
     */
    private boolean checked(String id) {
        return ((CompoundButton) driver.find(id)).isChecked();
    }

    /** Turns a picker of the open dialog to the shown value, as a finger scrolls it. */
    private void pick(String id, String value) throws Exception {
        NumberPicker picker = (NumberPicker) driver.reach(id);
        // The value must be one of the displayed strings, and its position is used as the picker
        // value, which matches only when the picker's minimum is 0.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(value));
    }

    private void awaitToast(String text) throws Exception {
        // Only the latest toast is compared, so each wait is for the toast that the preceding
        // click should produce.
        driver.awaitEngine(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Wi-Fi use after engine off: switched on with one slot and a work mode, kept by the box and read back. */
    @Test
    public void wifiAfterEngineOff() throws Exception {
        driver = toSettings(PHONE);
        driver.click("rl_setup_inner_wifi_adv");
        // Waits for the loading dialog to close as well, so the next clicks reach the screen and
        // not the dialog.
        driver.awaitEngine(() -> driver.current() instanceof WifiAdvSettingActivity && !driver.dialogShowing());
        driver.click("tb_adv_setup_sound_effect");
        driver.click("btn_wifi_adv_save");
        // Saving with the switch on but no time slot is refused with the "select at least one time
        // slot" toast, and nothing is sent.
        awaitToast("至少选择一个时间段");
        driver.click("btn_wifi_adv_change1");
        // The slot 08:00 to 18:00 is stored on the box as "08001800".
        pick("np_wifi_time_start", "08:00");
        pick("np_wifi_time_end", "18:00");
        driver.click("确定");
        driver.click("btn_wifi_adv_mode_change");
        pick("np_wifi_adv_mode_on", "5");
        pick("np_wifi_adv_mode_off", "2");
        driver.click("确定");
        driver.click("btn_wifi_adv_save");
        awaitToast("设置成功");
        // The box keeps switch "03" as "01", and config "2" joins the on flag, the slot and the
        // two mode picks: "1,08001800,5,2".
        assertEquals("01", ((Map<?, ?>) ReflectionHelpers.getField(car(), "switches")).get("03"));
        assertEquals(List.of("08001800"), ReflectionHelpers.getField(car(), "wifiSlots"));
        assertEquals("1,08001800,5,2", ((Map<?, ?>) ReflectionHelpers.getField(car(), "configs")).get("2"));

        driver.back();
        driver.click("rl_setup_inner_wifi_adv");
        // On reopening, the slot label must show "08:00~18:00", which proves the screen reloads it
        // from the box.
        driver.awaitEngine(() -> driver.current() instanceof WifiAdvSettingActivity && "08:00~18:00".equals(text("tv_wifi_adv_time1")));
        assertTrue(checked("tb_adv_setup_sound_effect"));
    }

    /** Advanced settings: auto flame and the car key lock kept by the box, the low-voltage start by box and platform. */
    @Test
    public void advancedSettings() throws Exception {
        driver = toSettings(PHONE);
        driver.click("rl_setup_advance");
        driver.awaitEngine(() -> driver.current() instanceof AdvSetupActivity && !driver.dialogShowing());
        // Auto flame takes effect at once and confirms with its own toast, with no dialog.
        driver.click("tb_adv_setup_auto_flame");
        awaitToast("低电压自动点火功能打开操作成功");
        driver.click("btn_adv_setup_low_power_change");
        // The low-voltage dialog reuses the Wi-Fi picker ids; its second picker holds the
        // duration, 90 here.
        pick("np_wifi_time_start", "07:30");
        pick("np_wifi_time_end", "90");
        driver.click("确定");
        // The confirmation question is raised as a toast after the dialog closes.
        awaitToast("设置后，车辆电压过低时将按设定时间自动点火预热，确定设置吗？");
        driver.click("tb_adv_setup_car_key_lock");
        // The car key lock sends only after its confirmation dialog is accepted.
        driver.click("确认");
        awaitToast("车钥匙锁定设置成功");
        assertEquals("07:30,90", ((Map<?, ?>) ReflectionHelpers.getField(car(), "configs")).get("3"));
        // The box keeps the start as hour, minute and duration bytes, so 07:30 and 90 give {7, 30,
        // 90}.
        assertArrayEquals(new byte[] {7, 30, 90}, ReflectionHelpers.getField(car(), "lowVoltageStart"));

        driver.back();
        driver.click("rl_setup_advance");
        driver.awaitEngine(() -> driver.current() instanceof AdvSetupActivity && "07:30".equals(text("tv_adv_setup_low_power_time")));
        driver.awaitEngine(() -> checked("tb_adv_setup_auto_flame") && checked("tb_adv_setup_car_key_lock"));
        // The duration label adds 分钟 (minutes) to the stored number.
        assertEquals("90分钟", text("tv_adv_setup_low_power_last"));
        // The OBD lock was never touched, so it must read back as off.
        assertTrue(!checked("tb_adv_setup_odb_lock"));
    }

    /** Log upload: the file error while there is no log; a log's package reaches the file service and the logs go. */
    @Test
    public void logUpload() throws Exception {
        driver = toSettings(PHONE);
        driver.click("上传日志");
        driver.click("确认上传");
        // With no log written yet, the upload fails with this code toast.
        awaitToast("上传失败！code=8");
        // Writes a log entry so that the next upload has a package to send.
        CustomLog.timeSaveTEST("点火操作");
        driver.click("上传日志");
        driver.click("确认上传");
        awaitToast("上传成功！");
        Map<?, ?> files = ReflectionHelpers.getField(Platform.get(), "files");
        // Takes the first value of Platform's files map as the upload's record.
        JsonObject file = (JsonObject) files.values().iterator().next();
        assertTrue(file.get("filename").getAsString().endsWith("_log.zip"));
        assertTrue(Integer.parseInt(file.get("filesize").getAsString()) > 0);
        // After a successful upload, the log folder under the app's parent directory is removed.
        assertFalse(new File(FileUtils.getMcrmParentDir() + "log").exists());
    }
}
