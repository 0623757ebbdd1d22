/*
 * Calls the managers directly instead of through screens: ProtocolManager and AccountManager come
 * from ManagerFactory once the app has reached its login state. Every asynchronous reply is
 * appended to the shared results list, and each helper submits and then lets driver.await run the
 * engine until the list is non-empty, so a test reads results.get(0) and clears the list before
 * the next call. Login needs the socket service started and settled first; the device list, the
 * HTTP actions and the socket commands all rely on that login. AppDriver is reset after each test.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.UserInfoEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The managers against the platform stand-ins: login, the device list, a control command.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
    private static final String PHONE = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();
    private ProtocolManager protocol;
    private AccountManager account;
    /**
     * Filled by every callback in arrival order; waits end as soon as it is non-empty, so tests
     * clear it between calls.
     */
    private final List<Object> results = new ArrayList<>();
    private AppDriver driver;

    /** The app on its login screen, as after the first start. */
    @Before
    public void start() throws Exception {
        // Launching and accepting the agreement leaves the app as after its first start, which
        // ManagerFactory needs before the managers are fetched.
        driver = new AppDriver().launch();
        driver.click("tv_agree");
        protocol = (ProtocolManager) ManagerFactory.getInstance().getManager(app, ProtocolManager.class);
        account = (AccountManager) ManagerFactory.getInstance().getManager(app, AccountManager.class);
    }

    @After
    public void reset() throws Exception {
        // This class does not extend EngineTestBase, so it resets AppDriver itself.
        AppDriver.reset();
    }

    /**
     * Records a success as its data, or "ok" when the data is null, and a failure as "error " plus
     * the reason, so tests can tell them apart by the prefix.
     */
    private <T> Callback<T> record() {
        return new Callback<T>() {
            @Override
            protected void onSucceed(T data) {
                results.add(data == null ? "ok" : data);
            }

            @Override
            protected void onError(Object reason) {
                results.add("error " + reason);
            }
        };
    }

    private void login(String password) throws Exception {
        protocol.startSocketService(null); // as LoginActivity does before it logs in
        // Lets the socket connect before the login request goes out.
        driver.settle();
        // The password is encrypted with the phone number, as the protocol expects it.
        account.login(PHONE, protocol.encryptLoginPwd(PHONE, password), null, record());
        driver.await(() -> !results.isEmpty());
    }

    @Test
    public void theSeededAccountLogsInAndItsSessionIsStored() throws Exception {
        login("123456");
        assertFalse(String.valueOf(results.get(0)).startsWith("error"));
        assertFalse(account.getSessionId().isEmpty());
        assertEquals(PHONE, account.getLoginAccountEntry().userName);
    }

    @Test
    public void aWrongPasswordEndsInThePasswordError() throws Exception {
        login("654321");
        // A wrong password fails with reason 1, and no login entry is kept.
        assertEquals("error 1", results.get(0));
        assertNull(account.getLoginAccountEntry());
    }

    @Test
    public void theDeviceListComesFromThePlatform() throws Exception {
        login("123456");
        results.clear();
        EquipManager equips = (EquipManager) ManagerFactory.getInstance().getManager(app, EquipManager.class);
        equips.refreshEquipList(record());
        driver.await(() -> !results.isEmpty());
        @SuppressWarnings("unchecked")
        EquipEntry car = ((List<EquipEntry>) results.get(0)).get(0);
        assertEquals("LSVAU2180N2123456", car.carNum);
        assertEquals("京A12345", car.plate);
        // The manager also caches the list it delivered, with the equipment id.
        assertEquals("RL20230000001", equips.getEquipEntries().get(0).equipId);
    }

    /**
     * Sends an HTTP action whose listener records the user's nickname on success, or "failure"
     * with its code and message.
     */
    private void submit(HttpMethodType type) throws Exception {
        HttpAction action = new HttpAction(type);
        action.setActionListener(new ActionListener<UserInfoEntry>() {
            @Override
            public void onSuccess(UserInfoEntry info) {
                results.add(info.nickname);
            }

            @Override
            public void onFailure(int code, String message) {
                results.add("failure " + code + " " + message);
            }
        });
        protocol.submit(action);
        driver.await(() -> !results.isEmpty());
    }

    @Test
    public void aReplyEnvelopeGoesToTheTypedSuccessOrToTheFailure() throws Exception {
        login("123456");
        results.clear();
        submit(HttpMethodType.GET_USER_INFO);
        assertEquals("车主", results.get(0));
        results.clear();
        submit(HttpMethodType.SET_STATISTICS_OPER);
        // A type that the platform does not serve fails with code 0 and a message naming the type.
        assertEquals("failure 0 not served: SET_STATISTICS_OPER", results.get(0));
    }

    /**
     * Takes extra parameters as name and value pairs, so params must have an even length; the
     * identity of the account, car and equipment is always added after them.
     */
    private Map<String, Object> send(CommandType command, String... params) throws Exception {
        final List<Map<String, Object>> replies = new ArrayList<>();
        SocketAction action = new SocketAction(app, command, SocketType.CAR_MOBILE_SOCKET);
        for (int i = 0; i < params.length; i += 2) {
            action.addParam(params[i], params[i + 1]);
        }
        action.addParam("UNAME", PHONE);
        action.addParam("UUID", account.getAccountEntry().uuid);
        action.addParam("carNum", "LSVAU2180N2123456");
        action.addParam("equipId", "RL20230000001");
        action.setSocketActionListener(new SocketActionListener("com.velsabex.c1952d") {
            @Override
            public void onSuccess(CommandType type, Map<String, Object> data) {
                replies.add(data);
            }

            @Override
            public void onFailed(int errCode, int statusByte, String statusStr) {
                // A failure with only a status is recorded as a map with that status under
                // "error", so callers can read both failure forms the same way.
                replies.add(Map.of("error", statusStr));
            }

            @Override
            public void onFailed(int errCode, Map<String, Object> map) {
                replies.add(map);
            }
        });
        protocol.submit(action);
        driver.await(() -> !replies.isEmpty());
        // Returns only the first reply; later ones are ignored.
        return replies.get(0);
    }

    /**
     * Asks for status item "0101" and returns the list entry that starts with "0101_", or null if
     * the reply has none.
     */
    private String lockStatus() throws Exception {
        JSONArray list = (JSONArray) send(CommandType.CAR_STATUS_REQUEST, "carStatusReqList", "[\"0101\"]")
                .get("carStatusReqList");
        for (int i = 0; i < list.length(); i++) {
            if (list.getString(i).startsWith("0101_")) {
                return list.getString(i);
            }
        }
        return null;
    }

    @Test
    public void unlockingChangesTheStatusTheNextRequestReturns() throws Exception {
        login("123456");
        assertEquals("0101_02020202", lockStatus());
        // A wrong control password fails with status "0503_01", and the lock status stays
        // unchanged.
        assertEquals("0503_01", send(CommandType.CAR_DOOR_LOCK_DATA, "ctrl", "1",
                "ctrlPwd", protocol.encryptCtrlPwd(PHONE, "0000")).get("error"));
        assertEquals("0101_02020202", lockStatus());
        // The right control password changes the status that the next request returns.
        send(CommandType.CAR_DOOR_LOCK_DATA, "ctrl", "1", "ctrlPwd", protocol.encryptCtrlPwd(PHONE, "1234"));
        assertEquals("0101_00000000", lockStatus());
    }
}
