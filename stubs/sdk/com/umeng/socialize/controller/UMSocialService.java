/* Stand-in for Umeng social's UMSocialService (not served by any registry; no share service here): keeps
 * what is set, and every post completes with the failure code 40000. */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    /** Status reported for every post: anything but 200 is a failure. */
    private static final int NO_SERVICE = 40000;

    private final SocializeConfig config = new SocializeConfig();
    private UMImage shareMedia;
    private String shareContent;

    UMSocialService() {
    }

    public void setShareMedia(UMImage media) {
        shareMedia = media;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** Calls onStart then onComplete with a failure code, on the main thread. */
    public void postShare(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        // The context is ignored and the stored content and media are never sent, whereas Umeng's
        // service would post them to the chosen platform before reporting the result.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart();
            listener.onComplete(platform, NO_SERVICE, new SocializeEntity());
        });
    }
}
