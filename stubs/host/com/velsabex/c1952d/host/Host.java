// Stand-in for the host's own part of running the app (what Android does and Robolectric leaves out): starts the
// platform and its HTTPS API, and creates CommandService and registers its binder so that bindService connects.
package com.velsabex.c1952d.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.velsabex.protocol.service.CommandService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests and Start. Host settings the JVM needs (see the README):
 * -Djdk.net.hosts.file=stubs/host/hosts -Djavax.net.ssl.trustStore=stubs/host/truststore.p12
 * -Djavax.net.ssl.trustStorePassword=changeit. src/test/resources/robolectric.properties registers
 * the socket stand-in and sets conscryptMode=OFF: with Conscrypt as first provider the JDK's TLS
 * server (PlatformApi) fails to initialise.
 */
public final class Host {
    private static Application startedFor;
    private static Application boundApp;
    private static CommandService service;

    private Host() {
    }

    /**
     * Loads the platform and starts the HTTPS API (once per JVM; safe to call again). For each new
     * application object (each test) the socket library and the platform start afresh.
     */
    public static synchronized void start() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != startedFor) {
            ShadowJniClient.reset();
            startedFor = app;
        }
        Platform.get();
        PlatformApi.start();
    }

    /**
     * Creates CommandService (as Android would on the first bind) and registers its binder for
     * new Intent(app, CommandService.class); once per application object.
     */
    public static synchronized CommandService bindCommandService(Application app) {
        if (boundApp == app && service != null) {
            return service;
        }
        Intent intent = new Intent(app, CommandService.class);
        CommandService created = Robolectric.buildService(CommandService.class, intent).create().get();
        IBinder binder = created.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, CommandService.class), binder);
        boundApp = app;
        service = created;
        return created;
    }

    /**
     * Lets pending socket replies through: waits for the socket stand-in's thread, then runs the
     * main looper, a few rounds (replies can start further requests).
     */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            ShadowJniClient.awaitReplies(2000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
