package com.velsabex.c1952d;

import com.velsabex.c1952d.host.Platform;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;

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
        SocketManager.getSocketManager().pauseSockets();
        SocketManager.getSocketManager().startSocket();
    }

    @After
    public void reset() throws Exception {
        AppDriver.reset(); // with the engine's sockets, threads and singletons
        Platform.reset();
    }
}
