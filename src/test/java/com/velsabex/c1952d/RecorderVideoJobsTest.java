/*
 * Checks the recorded-clip screens: listing the camera's clips, downloading one to external
 * storage, opening it with a view intent and deleting it from the camera. The camera's card is the
 * static files list of the camera class. cameraOn snapshots it before each test and restoreCamera
 * refills it, so a clip deleted here is back for the next test.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.ui.activities.DrivingVideoPlayActivity;
import com.velsabex.c1952d.ui.activities.DrivingVideoPlayGuideActivity;
import com.velsabex.c1952d.ui.fragments.RecordFragment;
import com.velsabex.c1952d.ui.views.video.SDKSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The driving recorder's recorded-video list (DrivingVideoPlayGuideActivity, DrivingVideoPlayActivity, ItemAdapter)
 * against the stand-in camera at the recorder address the app keeps (DVR_IP): list, download, play, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderVideoJobsTest extends EngineTestBase {
    /**
     * Despite its name, this holds the address from the platform.address property. It is used both
     * for the wificam.address property and as the stored recorder address.
     */
    private static final String CAMERA = System.getProperty("platform.address", "127.0.0.1");
    private AppDriver driver;
    private List<ICatchFile> card;

    @Before
    public void cameraOn() throws Exception {
        // The snapshot is taken before each test, while the live list is still untouched.
        card = new ArrayList<>(cameraFiles());
        System.setProperty("wificam.address", CAMERA);
    }

    @After
    public void restoreCamera() throws Exception {
        SDKSession.destroySession();
        System.clearProperty("wificam.address");
        // The live list is emptied and refilled, so the camera keeps the same object.
        cameraFiles().clear();
        cameraFiles().addAll(card);
    }

    /**
     * The static field is read on each call, so callers always get the camera's current list.
     */
    private static List<ICatchFile> cameraFiles() throws Exception {
        return ReflectionHelpers.getStaticField(Class.forName("com.lannotix.wificam.customer.Camera"), "files");
    }

    /** The camera's recorded clips listed newest first; one downloaded, played from the phone, deleted from the camera. */
    @Test
    public void recordedVideos() throws Exception {
        driver = new AppDriver().launch();
        driver.click("tv_agree");
        SharedPreferencesHelper.getInstance().setStringValue(ConfigValueTag.DVR_IP, CAMERA); // found on the car's Wi-Fi before
        driver.start(DrivingVideoPlayGuideActivity.class.getName(), new Intent().putExtra("type", RecordFragment.TRAFFIC_VIDEO));
        // The test waits for the screen and for the clip's row together, so the list must have
        // filled before it is read.
        driver.awaitEngine(() -> driver.current() instanceof DrivingVideoPlayActivity && driver.find("20260101_081000.MP4") != null);
        ListView list = (ListView) driver.find("list");
        // With two rows, the later-named clip is at position 0 and the earlier-named one at
        // position 1, so the list runs newest first.
        assertEquals(2, list.getCount()); // the event clip and the photos are other lists
        assertEquals("20260101_080000.MP4", ((ICatchFile) list.getItemAtPosition(1)).getFileName());

        driver.click("20260101_081000.MP4");
        File clip = new File(Environment.getExternalStorageDirectory(), "Velsabex/20260101_081000.MP4");
        // The toast must match exactly, with the prefix joined straight to the path.
        driver.awaitEngine(() -> ("Downloaded to" + clip.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        // 3 << 20 is 3,145,728 bytes, the size the downloaded file must reach.
        assertEquals(3 << 20, clip.length());
        // Tapping row 0 opens the downloaded clip. The resulting intent is read from the shadow
        // application and not actually run.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("file://" + clip.getPath(), play.getDataString());
        assertEquals("video/*", play.getType());

        driver.click("删除");
        driver.click("确定");
        assertEquals(1, list.getCount());
        // The deletion is checked on the camera itself through the playback client, across every
        // file type, not only on the screen's list.
        for (ICatchFile file : SDKSession.getplaybackClient().listFiles(ICatchFileType.TYPE_ALL)) {
            assertFalse(file.getFileName().equals("20260101_081000.MP4"));
        }
    }
}
