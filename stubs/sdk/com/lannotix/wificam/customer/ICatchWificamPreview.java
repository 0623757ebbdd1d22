/* Stand-in for the Wi-Fi camera SDK's ICatchWificamPreview (the SDK is native and not served by any registry): the
   stand-in Camera's live preview, plain frames (RGBA, one grey level per frame, a little brighter each time) at 15
   frames a second in the size the stream was started with. */
package com.lannotix.wificam.customer;

import com.lannotix.wificam.customer.exception.IchBufferTooSmallException;
import com.lannotix.wificam.customer.exception.IchCameraModeException;
import com.lannotix.wificam.customer.exception.IchInvalidArgumentException;
import com.lannotix.wificam.customer.exception.IchInvalidSessionException;
import com.lannotix.wificam.customer.exception.IchSocketException;
import com.lannotix.wificam.customer.exception.IchStreamNotRunningException;
import com.lannotix.wificam.customer.exception.IchTryAgainException;
import com.lannotix.wificam.customer.type.ICatchFrameBuffer;
import com.lannotix.wificam.customer.type.ICatchPreviewMode;
import com.lannotix.wificam.customer.type.ICatchStreamParam;

public class ICatchWificamPreview {

    private final ICatchWificamSession session;
    private volatile ICatchStreamParam stream;
    private int frame;

    ICatchWificamPreview(ICatchWificamSession session) {
        this.session = session;
    }

    public boolean start(ICatchStreamParam param, ICatchPreviewMode mode) throws IchInvalidSessionException {
        session.check();
        stream = param;
        return true;
    }

    public boolean stop() throws IchInvalidSessionException {
        session.check();
        boolean running = stream != null;
        stream = null;
        return running;
    }

    public boolean getNextVideoFrame(ICatchFrameBuffer buffer) throws IchSocketException, IchBufferTooSmallException,
            IchCameraModeException, IchInvalidSessionException, IchTryAgainException, IchStreamNotRunningException,
            IchInvalidArgumentException {
        try {
            Thread.sleep(1000 / 15);
        } catch (InterruptedException e) {
            throw new IchTryAgainException();
        }
        session.check();
        if (!session.cameraReachable()) {
            throw new IchSocketException();
        }
        ICatchStreamParam param = stream;
        if (param == null) {
            throw new IchStreamNotRunningException();
        }
        if (buffer == null || buffer.getBuffer() == null) {
            throw new IchInvalidArgumentException();
        }
        byte[] pixels = buffer.getBuffer();
        int size = param.getVideoWidth() * param.getVideoHeight() * 4;
        if (pixels.length < size) {
            throw new IchBufferTooSmallException();
        }
        byte level = (byte) (frame++ * 4);
        for (int i = 0; i < size; i += 4) {
            pixels[i] = level;
            pixels[i + 1] = level;
            pixels[i + 2] = level;
            pixels[i + 3] = (byte) 255;
        }
        return true;
    }
}
