/*
 * Runs the engine inside the Robolectric application (MApplication) and checks its socket login, a
 * door-unlock round trip and the equipment list fetched over HTTPS. Host.start brings up the
 * platform side. login then installs a LoginRetListener on the ApplicationContext singleton,
 * starts SocketManager, adds PlatformSocketQueue and connects with the credentials. Every check
 * follows the same pattern: install a listener on ApplicationContext, call CommEngine or connect,
 * and poll with the static await until the listener fills an AtomicReference. EngineTestBase
 * restarts the engine's loop before each test and resets AppDriver and Platform after it.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velsabex.c1952d.core.MApplication;
import com.velsabex.c1952d.host.Host;
import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.listener.GetEquipmentListListener;
import com.velsabex.c1952d.sdk.listener.LoginRetListener;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarLockListener;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarStatusListener;
import com.velsabex.c1952d.sdk.model.EquipInfoModel;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.c1952d.sdk.utils.SaltUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The older Java engine as the application object starts it (core.MApplication): its socket login, a car control
 * and an HTTPS call, against the platform stand-in (EngineSocket, EngineHttpApi).
 */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest extends EngineTestBase {
    /**
     * The account logged in by every test here. CNUM and EQUIP are the car number and equipment id
     * that the list reports for its default car.
     */
    private static final String PHONE = "13800138000";
    private static final String CNUM = "LSVAU2180N2123456";
    private static final String EQUIP = "RL20230000001";

    /**
     * Lets the engine's threads and the main looper run until the condition holds, 30 s at most. The engine's loop
     * runs on delayed messages: the device's clock moves on 100 ms for each 20 ms waited.
     */
    private static void await(BooleanSupplier condition) throws Exception {
        // A 30-second deadline in nanoseconds: 30_000_000_000 ns.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            // The real 20 ms sleep lets the engine's own threads run. idleFor then advances the
            // main looper by 100 ms so that delayed messages fall due.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Evaluates the condition once more, so an answer that arrived during the last step still
        // passes.
        assertTrue("the engine did not answer in time", condition.getAsBoolean());
    }

    /** Logs in over the platform socket as LoginActivity.loginClick does; the listener's result, uuid, session. */
    private static String[] login(String password) throws Exception {
        AtomicReference<String[]> ret = new AtomicReference<>();
        // The listener is a public field on the singleton, so this replaces any earlier one. It is
        // set before connecting so that the answer has somewhere to go.
        ApplicationContext.getSingleInstance().mLoginRetListenerIF = new LoginRetListener() {
            @Override
            public void onReceiveLoginRet(String result, String uuid, String session, String msg) {
                ret.set(new String[] {result, uuid, session});
            }

            @Override
            public void onReceiveLoginRetErr() {
                // A one-element "error" array keeps a failure apart from any result code the
                // platform sends.
                ret.set(new String[] {"error"});
            }
        };
        // The order matters: the manager is started, the platform queue is added to it, and only
        // then is the connection made with the phone and password.
        SocketManager.getSocketManager().startSocket();
        SocketManager.getSocketManager().addSocket(PlatformSocketQueue.getPlatformSocketQueue());
        PlatformSocketQueue.getPlatformSocketQueue().connectSocket(PHONE, password);
        await(() -> ret.get() != null);
        return ret.get();
    }

    private static CommEngine engine() {
        return ApplicationContext.getSingleInstance().getCommEngine();
    }

    /** A wrong password is refused with the platform's code 1; the right one logs in with the account's uuid. */
    @Test
    public void socketLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MApplication);
        Host.start();
        // A wrong password answers "1" and leaves the queue logged out. The same queue is then
        // used for the right password.
        assertEquals("1", login("654321")[0]);
        assertFalse(PlatformSocketQueue.getPlatformSocketQueue().isLogin);

        String[] ok = login("123456");
        assertEquals("0", ok[0]);
        // The uuid the platform holds for PHONE.
        assertEquals("7f3c2a90-5b1e-4d6a-9c1f-13800138000a", ok[1]);
        assertTrue(PlatformSocketQueue.getPlatformSocketQueue().isLogin);
        // The session that the listener reported is also stored in SharedPreferences under
        // SESSIONID.
        assertEquals(ok[2], SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.SESSIONID));
        // the session key the next login uses in place of the password: "k=key,t=unix s,l=period s"
        assertTrue(SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.KS_MSG)
                .matches("k=[0-9a-f]{32},t=\\d+,l=86400"));
    }

    /** The doors' lock as a status query reads it ("0" locked, "1" unlocked, per door). */
    private static String[] doors() throws Exception {
        AtomicReference<String[]> ret = new AtomicReference<>();
        ApplicationContext.getSingleInstance().mRemoteControlCarStatusListenerIF = new RemoteControlCarStatusListener() {
            @Override
            public void onReceiveRemoteControlCarStatusRet(String result, String time, String[] lock, String[] windows,
                    String trunk, String sunroof, String[] doors, String ignition, String carLock, String pwdType,
                    String msg) {
                // Only a result of "01" passes the lock array on. Any other result comes back as a
                // one-element array, so a four-door assertion fails and shows the code.
                ret.set("01".equals(result) ? lock : new String[] {result});
            }

            @Override
            public void onReceiveRemoteControlCarStatusRetErr(String time) {
                ret.set(new String[] {"error"});
            }
        };
        // Queries four status items for EQUIP; the callback's lock array holds one entry per door.
        engine().getRemoteControlCarStatus(new ArrayList<>(Arrays.asList("0101", "0102", "0103", "010B")), EQUIP);
        await(() -> ret.get() != null);
        return ret.get();
    }

    /** Unlocking the doors: a wrong control password is refused with the count of tries, the right one unlocks. */
    @Test
    public void carControlRoundTrip() throws Exception {
        Host.start();
        assertEquals("0", login("123456")[0]);
        // All four doors read "0" (locked) before any control.
        assertArrayEquals(new String[] {"0", "0", "0", "0"}, doors());

        AtomicReference<String[]> ret = new AtomicReference<>();
        ApplicationContext.getSingleInstance().mRemoteControlCarLockListenerIF = new RemoteControlCarLockListener() {
            @Override
            public void onReceiveRemoteControlCarLockRet(String result, String time, String status, String msg) {
                ret.set(new String[] {result, status, msg});
            }

            @Override
            public void onReceiveRemoteControlCarLockRetErr(String hint) {
                ret.set(new String[] {"error", hint});
            }
        };
        // The control password 4321 is salted with the phone by SaltUtil.encryptPwd, as the app
        // does, and the platform refuses it.
        engine().remoteControlCar_lock(CNUM, "1", EQUIP, SaltUtil.encryptPwd(PHONE, "4321"), true);
        await(() -> ret.get() != null);
        // The refusal's result "00" and status "0" come with the message that carries the count of
        // tries.
        assertArrayEquals(new String[] {"00", "0", "安全校验未通过:00000001"}, ret.get());
        // The refusal leaves the doors locked.
        assertArrayEquals(new String[] {"0", "0", "0", "0"}, doors());

        // Cleared so that the next await waits for the new answer and not the refusal.
        ret.set(null);
        engine().remoteControlCar_lock(CNUM, "1", EQUIP, SaltUtil.encryptPwd(PHONE, "1234"), true);
        await(() -> ret.get() != null);
        // Success is "01" with status "1" and no message, after which every door reads "1".
        assertArrayEquals(new String[] {"01", "1", null}, ret.get());
        assertArrayEquals(new String[] {"1", "1", "1", "1"}, doors());
    }

    /** The equipment list over HTTPS with the socket login's session, parsed into the account's cars. */
    @Test
    public void equipmentListOverHttp() throws Exception {
        Host.start();
        assertEquals("0", login("123456")[0]);
        AtomicReference<List<EquipInfoModel>> ret = new AtomicReference<>();
        ApplicationContext.getSingleInstance().mGetEquipmentListListenerIF = new GetEquipmentListListener() {
            @Override
            public void onReceiveGetEquipmentListRetErr() {
                // An error yields an empty list, so the comparison below fails and shows what was
                // received.
                ret.set(new ArrayList<>());
            }

            @Override
            public void onReceiveGetEquipmentListRet(int result, ArrayList<EquipInfoModel> list, String hint) {
                // Only result 1 passes the list through.
                ret.set(result == 1 ? list : new ArrayList<>());
            }
        };
        engine().getEquipmentList();
        await(() -> ret.get() != null);
        List<String> cars = new ArrayList<>();
        for (EquipInfoModel m : ret.get()) {
            // Each car is flattened to "cnum equipId plate default", so the assertion also checks
            // the list's order and which car is the default.
            cars.add(m.getCnum() + " " + m.getEquipId() + " " + m.getPlate() + " " + m.getmDefault());
        }
        assertEquals(Arrays.asList("LSVAU2180N2123456 RL20230000001 京A12345 1",
                "LSVAU2180N2654321 RL202300000000002 京B67890 0"), cars);
        // The second car's model carries engine data.
        assertNotNull(ret.get().get(1).getEngine());
    }
}
