/*
 * Shared setup for the engine tests. Before each test the engine's socket loop is paused and
 * started again. toSettings logs in through launchOther and opens SetUpActivity once the default
 * car reports control password type "1". After each test AppDriver and then Platform are reset.
 */
package com.velsabex.c1952d;

import android.content.Intent;

import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.ui.activities.SetUpActivity;

import org.junit.After;
import org.junit.Before;

/** The tests that run the other version on its older engine, from its loop to the platform's state. */
public abstract class EngineTestBase {

    /**
     * The engine's own check (SocketSetUpBroadcast) restarts its loop when it stopped, as that of an earlier
     * application object has (Robolectric empties every looper's queue between tests); here it runs at once.
     */
    @Before
    public void restartLoop() {
        // Pausing first makes startSocket start the loop again, even where the engine still counts
        // it as running from an earlier test.
        SocketManager.getSocketManager().pauseSockets();
        SocketManager.getSocketManager().startSocket();
    }

    /** Logged in through the other version's entry, once the car's status gave the text control password's type, on its settings screen. */
    protected static AppDriver toSettings(String phone) throws Exception {
        AppDriver driver = new AppDriver().launchOther(phone, "123456");
        // The engine, not the screen, is polled until the default car's status has arrived,
        // because SetUpActivity reads that type when it opens.
        driver.awaitEngine(() -> "1".equals(com.velsabex.c1952d.models.User.getDefaultCar().getCtlpwdtype()));
        driver.start(SetUpActivity.class.getName(), new Intent());
        return driver;
    }

    @After
    public void reset() throws Exception {
        AppDriver.reset(); // with the engine's sockets, threads and singletons
        Platform.reset();
    }
}
