// Stand-in for the host's own part of running the app (what Android does and Robolectric leaves out): starts the
// platform and its HTTPS API, and creates CommandService and registers its binder so that bindService connects.
package com.velsabex.c1952d.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.service.CommandService;
import com.velsabex.tsp.HandleMsg;
import com.velsabex.tsp.SocketReturnMsg;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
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
        EngineSocket.start(); // the older engine's socket service and the car's Wi-Fi box
        // the phone's media player plays any sound the app gives it (the engine start beep), one second long;
        // its shared storage is mounted (a share snapshot is saved there)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Creates CommandService and the other version's ControlService (as Android would on the first
     * bind) and registers their binders for their intents; once per application object.
     */
    public static synchronized CommandService bindCommandService(Application app) {
        if (boundApp == app && service != null) {
            return service;
        }
        Intent intent = new Intent(app, CommandService.class);
        // Android creates a bound service, running onCreate and then onBind, only when a client
        // first binds to it. Here both CommandService and ControlService are created through
        // Robolectric, and their binders are registered up front. So each service's onCreate runs
        // whether or not the app ever binds, and every bindService for these intents gets this one
        // binder.
        CommandService created = Robolectric.buildService(CommandService.class, intent).create().get();
        IBinder binder = created.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, CommandService.class), binder);
        Intent control = new Intent(app, com.velsabex.c1952d.core.ControlService.class); // the other version's MainActivity binds it
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(control, new ComponentName(app, com.velsabex.c1952d.core.ControlService.class),
                Robolectric.buildService(com.velsabex.c1952d.core.ControlService.class, control).create().get().onBind(control));
        boundApp = app;
        service = created;
        separateServiceProcess(app);
        return created;
    }

    /**
     * CommandService runs in a process of its own (the manifest's ":socket"), where the socket
     * library's replies reach that process's own EventManager, which holds none of the screens'
     * listeners; the screens hear them once, through the IRemoteListener. In this one JVM the
     * service side gets an EventManager object of its own, so that each reply arrives once.
     */
    private static void separateServiceProcess(Application app) {
        try {
            java.lang.reflect.Constructor<EventManager> constructor =
                    EventManager.class.getDeclaredConstructor(android.content.Context.class);
            constructor.setAccessible(true);
            HandleMsg handler = new HandleMsg();
            java.lang.reflect.Field events = HandleMsg.class.getDeclaredField("eventManager");
            events.setAccessible(true);
            events.set(handler, constructor.newInstance(app));
            java.lang.reflect.Field installed = SocketReturnMsg.class.getDeclaredField("mHandleMsgHandler");
            installed.setAccessible(true);
            installed.set(null, handler);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
