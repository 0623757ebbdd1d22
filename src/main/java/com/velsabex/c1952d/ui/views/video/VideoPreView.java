/*
 * Shows a live camera preview on this SurfaceView. The constructor asks PreviewStream to start a
 * 480x360 MJPG preview and sets up one byte array that SDK frame buffers write into and a
 * ByteBuffer wraps. Once the surface exists, a worker thread pulls each frame into that array,
 * copies it into an ARGB bitmap and draws it letterboxed into the view. Surface callbacks start
 * and stop the thread, and releaseView stops it before freeing the buffers, the bitmap, the stream
 * and the session.
 */
package com.velsabex.c1952d.ui.views.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lannotix.wificam.customer.ICatchWificamPreview;
import com.lannotix.wificam.customer.exception.IchBufferTooSmallException;
import com.lannotix.wificam.customer.exception.IchCameraModeException;
import com.lannotix.wificam.customer.exception.IchInvalidArgumentException;
import com.lannotix.wificam.customer.exception.IchInvalidSessionException;
import com.lannotix.wificam.customer.exception.IchSocketException;
import com.lannotix.wificam.customer.exception.IchStreamNotRunningException;
import com.lannotix.wificam.customer.exception.IchTryAgainException;
import com.lannotix.wificam.customer.type.ICatchFrameBuffer;
import com.lannotix.wificam.customer.type.ICatchMJPGStreamParam;
import com.lannotix.wificam.customer.type.ICatchPreviewMode;

import java.nio.ByteBuffer;

public class VideoPreView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder mHolder;
    /**
     * Volatile because stopPlay writes it on the caller's thread while the worker loop reads it;
     * without it the loop might never see the stop.
     */
    private volatile boolean isPlay = false;
    /**
     * Set only by the surface callbacks, so startPlay can launch the draw thread only between
     * surfaceCreated and surfaceDestroyed.
     */
    private boolean hasSurface;
    private Bitmap mFrameBitmap;
    private Rect drawFrameRect;
    private ByteBuffer mPixelBuff;
    private ICatchFrameBuffer mCatchFrameBuffer;
    private PreviewStream previewStream;
    private ICatchWificamPreview previewStreamControl;

    private int frameWidth;
    private int frameHeight;
    private byte[] pixelBuf;
    private Thread mVideoThread;

    public VideoPreView(Context context, AttributeSet attrs) {
            this(context, attrs, -1);
    }

    public VideoPreView(Context context, AttributeSet attrs, int deFStyle)
    {
            super(context, attrs, deFStyle);
            mHolder = getHolder();
            mHolder.addCallback(this);
            frameWidth = 480;
            frameHeight = 360;
			
			previewStream = new PreviewStream();
			// The stream size passed here must match frameWidth and frameHeight, because the pixel
			// array and the bitmap are sized from the same two values.
			previewStream.startMediaStream(new ICatchMJPGStreamParam(frameWidth, frameHeight), ICatchPreviewMode.ICATCH_VIDEO_PREVIEW_MODE);
			previewStreamControl = SDKSession.getpreviewStreamClient();

            // Four bytes per ARGB_8888 pixel: 480 * 360 * 4 = 691200 bytes, exactly what the
            // bitmap holds, so one copy fills it.
            pixelBuf = new byte[frameWidth * frameHeight * 4];
            // Wraps the same array rather than copying it, so bytes the SDK writes into pixelBuf
            // are what copyPixelsFromBuffer reads.
            mPixelBuff = ByteBuffer.wrap(pixelBuf);
            mCatchFrameBuffer = new ICatchFrameBuffer();
            mCatchFrameBuffer.setBuffer(pixelBuf);

            mFrameBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            drawFrameRect = new Rect(0, 0, frameWidth, frameHeight);
            hasSurface = false;
    }

    public void startPlay()
    {
            // Before surfaceCreated this does nothing; surfaceCreated calls it again once the
            // surface is ready.
            if (hasSurface){
                    isPlay = true;
                    mVideoThread = new Thread(this);
                    mVideoThread.start();
            }
    }

    public void stopPlay()
    {
            // The loop only checks isPlay between frames, so this waits for the thread to finish
            // its current frame before returning.
            isPlay = false;
            // The field is cleared before the join, so a later startPlay creates a fresh thread
            // instead of reusing the finished one.
            Thread thread = mVideoThread;
            mVideoThread = null;
            if (thread != null)
            {
                    try
                    {
                            thread.join();
                    }
                    catch (InterruptedException e)
                    {
                            // Restores the interrupt flag that catching InterruptedException
                            // clears, so callers can still see it.
                            Thread.currentThread().interrupt();
                    }
            }
    }

    public void releaseView(){
            stopPlay();
            mPixelBuff = null;
            // The buffer is detached before the bitmap is recycled. stopPlay has already waited
            // for the draw thread to finish.
            mCatchFrameBuffer.setBuffer(null);
            mCatchFrameBuffer = null;
            if(mFrameBitmap != null)
            {
                    try
                    {
                            mFrameBitmap.recycle();
                    }
                    catch (Exception e)
                    {
                    }
            }
			// The stream is stopped before the session is destroyed, and both happen only after
			// the draw thread has ended.
			previewStream.stopMediaStream();
			SDKSession.destroySession();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
            hasSurface = true;
            startPlay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                    int height)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
            hasSurface = false;
            stopPlay();
    }

    @Override
    public void run()
    {
            SurfaceHolder surfaceHolder = mHolder;
            // A frame buffer local to this thread over the shared pixelBuf, so each frame lands in
            // the array that mPixelBuff wraps.
            ICatchFrameBuffer buffer = new ICatchFrameBuffer();
            buffer.setBuffer(pixelBuf);

            while (isPlay)
            {
                    boolean temp = false;
                    try
                    {
                        // Returns whether a frame was written; when one of the retry exceptions is
                        // caught, temp stays false and the check below skips drawing.
                        temp = previewStreamControl.getNextVideoFrame(buffer);
                    }
                    catch (IchSocketException e)
                    {
                            e.printStackTrace();
                            // A socket, session or stream-stopped error ends the thread for good.
                            // Every other stream error just retries the next frame.
                            return;
                    }
                    catch (IchBufferTooSmallException e)
                    {
                            e.printStackTrace();
                    }
                    catch (IchCameraModeException e)
                    {
                            e.printStackTrace();
                    }
                    catch (IchInvalidSessionException e)
                    {
                            e.printStackTrace();
                            return;
                    }
                    catch (IchTryAgainException e)
                    {
                            e.printStackTrace();
                    }
                    catch (IchStreamNotRunningException e)
                    {
                            e.printStackTrace();
                            return;
                    }
                    catch (IchInvalidArgumentException e)
                    {
                            e.printStackTrace();
                    }
                    // No frame this round, so the loop goes straight back to check isPlay and ask
                    // again.
                    if (temp == false)
                    {
                            Log.d("tiger1" , "if(temp == false)\n");
                            continue;
                    }

                    if (buffer == null)
                    {
                            Log.d("tiger1" , "buffer == null\n");
                            Log.e("Preview", "break");
                            continue;
                    }

                    // copyPixelsFromBuffer reads from the buffer's current position and moves it
                    // forward, so each frame must restart at position zero.
                    mPixelBuff.rewind();
                    mFrameBitmap.copyPixelsFromBuffer(mPixelBuff);
                    Canvas canvas = surfaceHolder.lockCanvas();
                    // the surface may already be gone
                    if (canvas == null)
                    {
                            // Skipping also rechecks isPlay, so the loop ends once
                            // surfaceDestroyed has called stopPlay.
                            continue;
                    }

                    // The view size is read on every frame, so a resize changes the drawn
                    // rectangle without any work in surfaceChanged.
                    int w = getWidth();
                    int h = getHeight();
                    drawFrameRect = getScaledPosition(frameWidth, frameHeight, w, h);
                    // A null source rect scales the whole bitmap into drawFrameRect, leaving the
                    // rest of the canvas undrawn.
                    canvas.drawBitmap(mFrameBitmap, null, drawFrameRect, null);
                    surfaceHolder.unlockCanvasAndPost(canvas);
            }
    }

    /**
     * Fits the frame into the window at its own aspect ratio and centres it. For a 1080x1920
     * window and a 480x360 frame: width is full, top = (1920 - 360*1080/480) / 2 = 555, bottom =
     * 1365. For 1920x1080: left = (1920 - 480*1080/360) / 2 = 240, right = 1680.
     */
    public Rect getScaledPosition(int frmW, int frmH, int wndW, int wndH)
    {
                    Rect rect = new Rect();
                    int rectLeft, rectRigth, rectTop, rectBottom;
                    // Cross-multiplying compares wndW/wndH with frmW/frmH without fractions; a
                    // zero-sized window gives 0 on both sides and falls to the full-window branch,
                    // an empty rect.
                    if (wndW * frmH < wndH * frmW)
                    {// 预览框宽与高的比例较小 则宽为全屏 高按照原始比例调整 空白高度为(wndH - frmH * wndW / frmW) / 2);
                            rectLeft = 0;
                            rectRigth = wndW;
                            // Integer division truncates, so an odd leftover height puts the extra
                            // pixel at the bottom.
                            rectTop = (wndH - frmH * wndW / frmW) / 2;
                            rectBottom = (wndH - rectTop);
                    }
                    else if (wndW * frmH > wndH * frmW)
                    {// 预览框宽与高的比例较大 则高为全屏 宽按照原始比例调整 空白宽度为(wndW - frmW * wndH / frmH) / 2);
                            rectLeft = (wndW - frmW * wndH / frmH) / 2;
                            rectRigth = (wndW - rectLeft);
                            rectTop = 0;
                            rectBottom = wndH;
                    }
                    else
                    {
                            rectLeft = 0;
                            rectRigth = wndW;
                            rectTop = 0;
                            rectBottom = wndH;
                    }
                    rect = new Rect(rectLeft, rectTop, rectRigth, rectBottom);
                    return rect;
    }
}
