/*
 * Holds the camera session and the setting helpers as statics shared by all screens.
 * prepareSession closes any earlier session and reads the app version. Only when the connect
 * succeeds does it store the new session and build fresh helpers; destroySession closes the
 * session. The client getters dereference the stored session directly, so with none open they
 * throw a NullPointerException, which the callers in the settings package catch.
 */
package com.velsabex.c1952d.ui.views.video;

import android.content.Context;

import com.lannotix.wificam.customer.ICatchWificamControl;
import com.lannotix.wificam.customer.ICatchWificamInfo;
import com.lannotix.wificam.customer.ICatchWificamPlayback;
import com.lannotix.wificam.customer.ICatchWificamPreview;
import com.lannotix.wificam.customer.ICatchWificamProperty;
import com.lannotix.wificam.customer.ICatchWificamSession;
import com.velsabex.c1952d.ui.views.video.settings.BaseResource;
import com.velsabex.c1952d.ui.views.video.settings.CameraProperties;
import com.velsabex.c1952d.ui.views.video.settings.Reflection;
import com.velsabex.c1952d.ui.views.video.settings.UIDisplayResource;

/**
 * The one session with the driving recorder's camera at the address found on the car's Wi-Fi. A new
 * prepareSession closes the session before it; the screens reach the camera's clients and the setting
 * helpers through these statics while it is open.
 */
public class SDKSession {

    public static CameraProperties cameraProperties;
    public static UIDisplayResource displayResource;
    public static Reflection refection;
    private static ICatchWificamSession session;

    /**
     * prepareSession and destroySession lock the class, but the client getters below do not.
     */
    public static synchronized boolean prepareSession(Context context, String ip) {
        // Closing first means a failed connect leaves no session open, although the helper statics
        // from the earlier session stay set.
        destroySession();
        BaseResource.getInstance().init(context);
        ICatchWificamSession newSession = new ICatchWificamSession();
        if (!newSession.prepareSession(ip)) {
            return false;
        }
        // Stored only after prepareSession succeeds, so the getters never see a half-opened
        // session.
        session = newSession;
        cameraProperties = new CameraProperties();
        displayResource = UIDisplayResource.getinstance();
        refection = new Reflection();
        return true;
    }

    public static synchronized void destroySession() {
        if (session != null) {
            session.destroySession();
            session = null;
        }
    }

    public static ICatchWificamControl getcameraActionClient() {
        // Throws NullPointerException when session is null.
        return session.getControlClient();
    }

    public static ICatchWificamPreview getpreviewStreamClient() {
        return session.getPreviewClient();
    }

    public static ICatchWificamPlayback getplaybackClient() {
        return session.getPlaybackClient();
    }

    public static ICatchWificamProperty getpropertyClient() {
        return session.getPropertyClient();
    }

    public static ICatchWificamInfo getinfoClient() {
        return session.getInfoClient();
    }
}
