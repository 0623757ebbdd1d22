/* Stand-in for the Wi-Fi camera SDK's ICatchWificamControl (the SDK is native and not served by any registry): starts
   and stops the stand-in Camera's recording (a stopped recording is kept as a clip named by its start time) and
   formats its card. */
package com.lannotix.wificam.customer;

import com.lannotix.wificam.customer.exception.IchInvalidSessionException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ICatchWificamControl {

    private final ICatchWificamSession session;

    ICatchWificamControl(ICatchWificamSession session) {
        this.session = session;
    }

    public boolean startMovieRecord() throws IchInvalidSessionException {
        session.check();
        synchronized (Camera.class) {
            if (Camera.recordingSince >= 0) {
                return false;
            }
            Camera.recordingSince = System.currentTimeMillis();
            return true;
        }
    }

    public boolean stopMovieRecord() throws IchInvalidSessionException {
        session.check();
        synchronized (Camera.class) {
            if (Camera.recordingSince < 0) {
                return false;
            }
            long seconds = Math.max(1, (System.currentTimeMillis() - Camera.recordingSince) / 1000);
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(Camera.recordingSince));
            Camera.add("/DCIM/VIDEO/" + name + ".MP4", seconds * Camera.CLIP_BYTES_PER_SECOND);
            Camera.recordingSince = -1;
            return true;
        }
    }

    public boolean formatStorage() throws IchInvalidSessionException {
        session.check();
        synchronized (Camera.class) {
            if (Camera.recordingSince >= 0) {
                return false;
            }
            Camera.files.clear();
            return true;
        }
    }

    public int getFreeSpaceInImages() throws IchInvalidSessionException {
        session.check();
        return (int) (Camera.freeBytes() / Camera.PHOTO_BYTES);
    }

    public int getRemainRecordingTime() throws IchInvalidSessionException {
        session.check();
        return (int) (Camera.freeBytes() / Camera.CLIP_BYTES_PER_SECOND);
    }
}
