/*
 * Opens the recorder screens directly with the recorder's id as the "mid" extra and checks what
 * reaches Platform's recorders and streams maps, read by reflection. The stream test waits until
 * the stream is started and the preparing notice is gone, then leaves the screen and waits for the
 * stop time. The list test opens a photo and checks the intent handed on to a viewer, deletes a
 * photo and checks the recorder's file count, reopens the list, then plays a short video. Intents
 * sent outside the app are read from driver.handedOn in the order they were sent.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.ui.activities.PicActivity;
import com.velsabex.c1952d.ui.activities.ShortVideoActivity;
import com.velsabex.c1952d.ui.activities.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * The driving recorder's jobs that go through the platform (RecordFragment's screens, opened with the recorder's
 * id as RecordFragment does): the remote stream request (EngineSocket) and the photo and short-video lists
 * (EngineHttpApi, the file service), against RecorderApi.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderPlatformJobsTest extends EngineTestBase {
    /**
     * The recorder's id; every screen gets it as the "mid" extra, and Platform keys its maps by
     * it.
     */
    private static final String DVR = "DVR20240501A12345";
    private AppDriver driver;

    private void open(Class<?> screen) throws Exception {
        driver.start(screen.getName(), new Intent().putExtra("mid", DVR));
    }

    private JsonObject recorder() {
        Map<String, JsonObject> recorders = ReflectionHelpers.getField(Platform.get(), "recorders");
        // The recorder's record in Platform; its "files" array shrinks when a file is deleted.
        return recorders.get(DVR);
    }

    private String stream(String key) {
        Map<String, JsonObject> streams = ReflectionHelpers.getField(Platform.get(), "streams");
        JsonObject s = streams.get(DVR);
        // Returns null when there is no stream yet or the key is absent, so it can be polled
        // before the screen has asked for the stream.
        return s == null || !s.has(key) ? null : s.get(key).getAsString();
    }

    @Test
    public void theRemoteViewStartsTheRecordersStreamAndStopsItOnLeaving() throws Exception {
        driver = new AppDriver().launchOther("13800138000", "123456");
        open(VideoActivity.class);
        driver.awaitEngine(() -> "started".equals(stream("state")) && driver.find("视频设备准备中") == null);
        // The stream address is the platform.address system property with port 8554.
        assertEquals(System.getProperty("platform.address") + ":8554", stream("address"));
        assertEquals("MJPG?W=480&H=320&Q=10&BR=500000", stream("params"));
        driver.back(); // asks for the stop (the screen's last keep-alive pass may ask for the stream again after it)
        // Leaving the screen must lead to a recorded stop time.
        driver.awaitEngine(() -> stream("stoppedAt") != null);
    }

    @Test
    public void photosAndShortVideosAreListedOpenedAndDeleted() throws Exception {
        driver = new AppDriver().launchOther("13800138000", "123456");
        open(PicActivity.class);
        driver.awaitEngine(() -> driver.find("20240503_120205.JPG") != null);
        // The photo list leaves out videos.
        assertNull(driver.find("20240502_174500.MP4"));
        driver.click("20240502_174510.JPG");
        driver.awaitEngine(() -> !driver.handedOn.isEmpty());
        Intent view = driver.handedOn.get(0);
        // Opening a photo hands on a view intent for an image.
        assertEquals(Intent.ACTION_VIEW + " image/*", view.getAction() + " " + view.getType());
        // The handed file holds the photo's name, showing that the photo was fetched and saved
        // before it was handed on.
        assertTrue(new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8)
                .contains("20240502_174510.JPG"));

        driver.click("删除"); // on the first row
        driver.click("确认");
        // The recorder's file list drops to 4 once the delete is confirmed.
        driver.awaitEngine(() -> recorder().getAsJsonArray("files").size() == 4);
        driver.back();
        open(PicActivity.class); // the next list lacks the deleted photo
        driver.awaitEngine(() -> driver.find("20240502_174510.JPG") != null);
        // The photo that was on the first row, 20240501_083000.JPG, is no longer listed.
        assertNull(driver.find("20240501_083000.JPG"));

        driver.back();
        open(ShortVideoActivity.class);
        driver.awaitEngine(() -> driver.find("20240503_120158.MP4") != null);
        // The short-video list leaves out photos.
        assertNull(driver.find("20240503_120205.JPG"));
        driver.click("20240502_174500.MP4");
        driver.awaitEngine(() -> driver.handedOn.size() == 2);
        // A video is handed on as the second intent, typed video/AVI.
        assertEquals("video/AVI", driver.handedOn.get(1).getType());
    }
}
