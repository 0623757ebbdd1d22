package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckedTextView;

import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.ui.activities.DrivingRecorderSetupActivity;
import com.velsabex.c1952d.ui.activities.SetUpActivity;
import com.velsabex.c1952d.ui.activities.VideoPreViewActivity;
import com.velsabex.c1952d.ui.activities.VideoPreViewGuideActivity;
import com.velsabex.c1952d.ui.views.video.SDKSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The driving recorder's camera-side screens against the camera stand-in (the camera on the phone's Wi-Fi at the
 * address the app kept as DVR_IP): its settings screen (video size, formatting the card) and the live preview.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderSetupJobsTest extends EngineTestBase {
    private static final String CAMERA = "com.lannotix.wificam.customer.Camera";
    private static final String ADDRESS = System.getProperty("platform.address", "127.0.0.1");
    private final List<Object> files = new ArrayList<>(cameraField("files"));
    private final Map<Object, Object> strings = new HashMap<>(cameraField("strings"));
    private AppDriver driver;

    @Before
    public void cameraOn() {
        System.setProperty("wificam.address", ADDRESS);
    }

    /** The camera is one per JVM: its card, settings and recording are put back as they were. */
    @After
    public void restoreCamera() throws Exception {
        SDKSession.destroySession();
        System.clearProperty("wificam.address");
        List<Object> card = cameraField("files");
        card.clear();
        card.addAll(files);
        this.<Map<Object, Object>>cameraField("strings").putAll(strings);
        ReflectionHelpers.setStaticField(Class.forName(CAMERA), "recordingSince", -1L);
    }

    @SuppressWarnings("unchecked")
    private <T> T cameraField(String name) {
        try {
            return (T) ReflectionHelpers.getStaticField(Class.forName(CAMERA), name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void keptCamera() {
        SharedPreferencesHelper.getInstance().setStringValue(ConfigValueTag.DVR_IP, ADDRESS);
    }

    /** From the settings: the video size picked is the camera's and is shown checked again; formatting empties the card and records anew. */
    @Test
    public void setup() throws Exception {
        driver = new AppDriver().launchOther("13800138000", "123456");
        keptCamera();
        driver.start(SetUpActivity.class.getName(), new Intent());
        driver.click("rl_setup_driving_recorder");
        driver.awaitEngine(() -> "行车记录仪加载成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(driver.current() instanceof DrivingRecorderSetupActivity);
        driver.click("rl_driving_recorder_picframe");
        driver.click("HD 720P 60fps");
        assertEquals("1280x720 60", ((Map<?, ?>) cameraField("strings")).get(54789));
        driver.click("rl_driving_recorder_picframe");
        assertTrue(((CheckedTextView) driver.find("HD 720P 60fps")).isChecked());
        driver.back();
        driver.click("rl_driving_format_sd");
        driver.click("继续");
        driver.awaitEngine(() -> !driver.dialogShowing()); // the camera formats on its own thread
        assertEquals("SD卡已格式化", ShadowToast.getTextOfLatestToast());
        assertTrue(((List<?>) cameraField("files")).isEmpty());
        assertTrue((long) cameraField("recordingSince") >= 0);
    }

    /** The guide connects to the kept camera and opens the preview, whose view gets frame after frame. */
    @Test
    public void preview() throws Exception {
        driver = new AppDriver().launch();
        driver.click("tv_agree");
        keptCamera();
        driver.start("com.velsabex.c1952d.ui.activities.VideoPreViewGuideActivity", new Intent());
        driver.awaitEngine(() -> driver.current() instanceof VideoPreViewActivity);
        Bitmap frame = ReflectionHelpers.getField(driver.find("preview"), "mFrameBitmap");
        driver.awaitEngine(() -> frame.getPixel(0, 0) != 0);
        int first = frame.getPixel(0, 0);
        driver.awaitEngine(() -> frame.getPixel(0, 0) != first);
        assertNotEquals(first, frame.getPixel(0, 0));
        driver.back();
        assertNull(VideoPreViewGuideActivity.instance); // the finished guide is not kept
    }
}
