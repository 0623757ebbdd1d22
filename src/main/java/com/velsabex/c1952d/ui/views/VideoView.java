/*
 * Wraps one MediaPlayer that renders the stream at url onto the surface's holder. createPlayer
 * releases any earlier player, sets it up and prepares it asynchronously, and playback starts from
 * the prepared callback. releasePlayer frees it and may be called any number of times.
 */
package com.velsabex.c1952d.ui.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceView;

/**
 * Plays a stream (the recorder's rtsp:// stream) into the given SurfaceView with the system media player,
 * from createPlayer until releasePlayer.
 */
public class VideoView {

    private final SurfaceView surfaceView;
    private final String url;
    private final Context context;
    private MediaPlayer player;

    public VideoView(SurfaceView surfaceView, String url, Context context) {
        this.surfaceView = surfaceView;
        this.url = url;
        this.context = context;
    }

    public void createPlayer() {
        // Releasing first keeps at most one player alive when createPlayer is called again.
        releasePlayer();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            player.setDisplay(surfaceView.getHolder());
            player.setDataSource(context, Uri.parse(url));
            // prepareAsync returns at once, and start happens later in onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here leaves player null, so a later releasePlayer does nothing.
            releasePlayer();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
