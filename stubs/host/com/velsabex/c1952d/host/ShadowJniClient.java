// Stand-in for libVelsabex_TSP.so, the native socket library behind com.velsabex.tsp.JniClient: a Robolectric
// shadow of its static natives that keeps socket states in process and answers through SocketReturnMsg from the platform stand-in.
package com.velsabex.c1952d.host;

import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.tsp.JniClient;
import com.velsabex.tsp.SocketReturnMsg;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Nothing here opens a network connection: a socket "connects" when its host is one the platform
 * answers on (the car Wi-Fi box 192.168.6.1:8089 and BLE are answered here as well). Replies and
 * socket events are handed to SocketReturnMsg.onReturnMsg from the stand-in's own thread.
 *
 * Errors of the stand-in itself use group 0000 in errList: 0000_01 socket not connected, 0000_02
 * not logged in, 0000_03 unknown car or no right to it, 0000_04 command not served here. Errors
 * the app knows: 0503_NN wrong control password (NN = wrong tries in a row), 0501_00 no control
 * password set, 0504_00 no right (a revoke of an account with no grant), 010B_01 engine already
 * running; code 0x0110 alone: anti-theft lock on (no ignition).
 */
@Implements(JniClient.class)
public class ShadowJniClient {
    private static final int MOBILE = SocketType.CAR_MOBILE_SOCKET.getValue();
    private static final int WIFI = SocketType.CAR_WIFI_SOCKET.getValue();
    private static final int BLE = SocketType.CAR_BLE_SOCKET.getValue();

    private static class Sock {
        String host;
        int port;
        int state = JniClient.SOCKET_DISCONNECT;
    }

    private static final Map<Integer, Sock> sockets = new HashMap<>();
    private static boolean running;
    /** Set by SetUser: the library logs this user in by itself whenever the platform socket connects. */
    private static String user;
    private static String userPwHash;
    private static String userToken;
    /** The platform session of the mobile socket and its user, set by a successful LOGIN. */
    private static String session;
    private static String sessionUser;
    /** Set while this library's own LOGIN is with the platform, whose earlier session that login ends. */
    private static volatile boolean loggingIn;
    private static ExecutorService worker = newWorker();

    private static ExecutorService newWorker() {
        return Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "tsp-stand-in");
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * A fresh library and platform, as in a new process. Robolectric does not call resetters of
     * shadows named in robolectric.properties, so Host.start() calls this for each new application.
     */
    public static void reset() {
        synchronized (sockets) {
            worker.shutdownNow();
            worker = newWorker();
            sockets.clear();
            running = false;
            user = null;
            userPwHash = null;
            userToken = null;
            session = null;
            sessionUser = null;
        }
        Platform.reset();
    }

    /** Waits until the stand-in thread has run everything handed to it so far (at most timeoutMs). */
    public static void awaitReplies(long timeoutMs) {
        ExecutorService w;
        synchronized (sockets) {
            w = worker;
        }
        try {
            w.submit(() -> { }).get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // a reset shut the thread down, or it is still busy: nothing more to wait for here
        }
    }

    private static void post(Runnable r) {
        synchronized (sockets) {
            worker.execute(() -> {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    System.err.println("tsp stand-in: " + e);
                }
            });
        }
    }

    // ---- socket manager ----

    @Implementation
    protected static void StartSocketManage() {
        synchronized (sockets) {
            running = true;
        }
    }

    @Implementation
    protected static boolean IsRunning() {
        synchronized (sockets) {
            return running;
        }
    }

    @Implementation
    protected static boolean GetSmIsAlive() {
        synchronized (sockets) {
            return running;
        }
    }

    @Implementation
    protected static void AddSocket(int type, String host, int port) {
        synchronized (sockets) {
            Sock s = sockets.computeIfAbsent(type, k -> new Sock());
            s.host = host;
            s.port = port;
            if (s.state < JniClient.SOCKET_SET_OPENED) {
                s.state = JniClient.SOCKET_SET_OPENED;
            }
        }
    }

    @Implementation
    protected static void SetHost(int type, String host, int port) {
        synchronized (sockets) {
            Sock s = sockets.computeIfAbsent(type, k -> new Sock());
            s.host = host;
            s.port = port;
        }
    }

    @Implementation
    protected static boolean StartSocket(int type) {
        synchronized (sockets) {
            Sock s = sockets.get(type);
            if (s == null) {
                return false;
            }
            if (s.state >= JniClient.SOCKET_CONNECTING) {
                return true;
            }
            s.state = JniClient.SOCKET_CONNECTING;
        }
        post(() -> connect(type));
        return true;
    }

    @Implementation
    protected static boolean StopSocket(int type) {
        return close(type, false);
    }

    @Implementation
    protected static void RemoveSocket(int type) {
        close(type, true);
    }

    @Implementation
    protected static void RestartSocket(int type) {
        close(type, false);
        StartSocket(type);
    }

    @Implementation
    protected static void RemoveAllSockets() {
        List<Integer> types;
        synchronized (sockets) {
            types = new ArrayList<>(sockets.keySet());
        }
        for (int type : types) {
            close(type, true);
        }
    }

    @Implementation
    protected static int GetSocketStatus(int type) {
        synchronized (sockets) {
            Sock s = sockets.get(type);
            return s == null ? JniClient.SOCKET_DISCONNECT : s.state;
        }
    }

    private static void connect(int type) {
        boolean reachable;
        synchronized (sockets) {
            Sock s = sockets.get(type);
            if (s == null || s.state != JniClient.SOCKET_CONNECTING) {
                return;
            }
            reachable = type != MOBILE || servesSocket(s.host, s.port);
            s.state = reachable ? JniClient.SOCKET_CONNECTED : JniClient.SOCKET_DISCONNECT;
        }
        JSONObject event = new JSONObject();
        put(event, "CMD", reachable ? CommandType.SOCKET_CONNECTED.name() : CommandType.SOCKET_DISCONNECT.name());
        put(event, "code", 1);
        put(event, "socketType", type);
        SocketReturnMsg.onReturnMsg(event.toString());
        if (reachable && type == MOBILE) {
            autoLogin();
        }
    }

    private static boolean servesSocket(String host, int port) {
        Platform p = Platform.get();
        synchronized (p) {
            for (Platform.Endpoint e : p.socketEndpoints) {
                if (e.ip.equals(host) && e.port == port) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Marks a socket closed; a socket that was connected reports SOCKET_CLOSED. */
    private static boolean close(int type, boolean remove) {
        boolean wasUp;
        synchronized (sockets) {
            Sock s = sockets.get(type);
            if (s == null) {
                return false;
            }
            wasUp = s.state >= JniClient.SOCKET_CONNECTED;
            s.state = JniClient.SOCKET_DISCONNECT;
            if (remove) {
                sockets.remove(type);
            }
            if (type == MOBILE) {
                session = null;
                sessionUser = null;
            }
        }
        if (wasUp) {
            post(() -> {
                JSONObject event = new JSONObject();
                put(event, "CMD", CommandType.SOCKET_CLOSED.name());
                put(event, "code", 1);
                put(event, "socketType", type);
                SocketReturnMsg.onReturnMsg(event.toString());
            });
        }
        return true;
    }

    // ---- user, authorisation ----

    @Implementation
    protected static void SetUser(String userId, String springSessionId, String session_key, String did) {
        boolean login;
        synchronized (sockets) {
            user = userId;
            userPwHash = springSessionId;
            userToken = session_key;
            Sock s = sockets.get(MOBILE);
            login = s != null && (s.state == JniClient.SOCKET_CONNECTED
                    || (s.state >= JniClient.SOCKET_LOGIN_AUTH && userId != null && !userId.equals(sessionUser)));
        }
        if (login) {
            post(ShadowJniClient::autoLogin);
        }
    }

    @Implementation
    protected static boolean SetWifiAuth(boolean bAuth) {
        return setAuth(WIFI, bAuth);
    }

    @Implementation
    protected static boolean SetBleAuth(boolean bAuth) {
        return setAuth(BLE, bAuth);
    }

    private static boolean setAuth(int type, boolean auth) {
        synchronized (sockets) {
            Sock s = sockets.get(type);
            if (s != null && s.state >= JniClient.SOCKET_CONNECTED) {
                s.state = auth ? JniClient.SOCKET_LOGIN_AUTH : JniClient.SOCKET_CONNECTED;
            }
        }
        return true;
    }

    @Implementation
    protected static String EncryptLoginPwd(String name, String password) {
        return Platform.hash(name, password);
    }

    @Implementation
    protected static String EncryptCtrlPwd(String name, String password) {
        return Platform.hash(name, password);
    }

    @Implementation
    protected static String GetNewTicketA(String name, String ticketB, String sessionKey) {
        return Platform.hash(name, ticketB + ":" + sessionKey);
    }

    // ---- commands ----

    @Implementation
    protected static int SocketAction(CommandType cmdtype, String param) {
        JSONObject p;
        try {
            p = new JSONObject(param == null || param.isEmpty() ? "{}" : param);
        } catch (JSONException e) {
            return 0;
        }
        post(() -> handle(cmdtype, p));
        return 1;
    }

    /** BLE frames: hex of the UTF-8 JSON {"CMD":name, params...}. */
    @Implementation
    protected static String ProtocolEncode(CommandType cmdtype, String data) {
        try {
            JSONObject o = new JSONObject(data == null || data.isEmpty() ? "{}" : data);
            o.put("CMD", cmdtype.name());
            StringBuilder sb = new StringBuilder();
            for (byte b : o.toString().getBytes(StandardCharsets.UTF_8)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** A frame read from the BLE channel: a command frame is answered as if the box had received it. */
    @Implementation
    protected static int ProtocolDecode(String retMsg, int length) {
        try {
            String hex = retMsg.length() > length * 2 ? retMsg.substring(0, length * 2) : retMsg;
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            JSONObject p = new JSONObject(new String(b, StandardCharsets.UTF_8));
            CommandType cmd = CommandType.valueOf(p.getString("CMD"));
            p.remove("CMD");
            p.put("socketType", BLE);
            post(() -> handle(cmd, p));
            return 1;
        } catch (RuntimeException | JSONException e) {
            return 0;
        }
    }

    @Implementation
    protected static void SendMessage(int type, String message) {
        // raw text messages have no caller on the live path; nothing to answer
    }

    private static void handle(CommandType cmd, JSONObject p) {
        int type = p.optInt("socketType", MOBILE);
        int state = GetSocketStatus(type);
        if (cmd == CommandType.LOGOUT) { // the library forgets its user even when the app stopped the sockets first
            logout(cmd, p);
            return;
        }
        if (type != BLE && state < JniClient.SOCKET_CONNECTED) {
            fail(cmd, p, "0000_01");
            return;
        }
        if (cmd == CommandType.LOGIN) {
            login(cmd, p, p.optString("UNAME"), p.optString("PW"), p.optString("MSG"));
            return;
        }
        if (type == MOBILE && state < JniClient.SOCKET_LOGIN_AUTH) {
            fail(cmd, p, "0000_02");
            return;
        }
        if (cmd == CommandType.BIND_EQUIPMENT) { // the box is not the user's yet
            Devices.bind(cmd, p, requester(type, p), Platform.get());
            return;
        }
        String phone = requester(type, p);
        Platform platform = Platform.get();
        Platform.Car car = platform.car(p.optString("equipId", null), p.optString("carNum", null));
        if (car == null || !platform.mayUse(phone, car)) {
            fail(cmd, p, "0000_03");
            return;
        }
        CarCommand.run(cmd, p, phone, car, platform);
    }

    /** Who sends: the logged-in user of the platform socket, else the user set with SetUser or named in the request. */
    private static String requester(int type, JSONObject p) {
        synchronized (sockets) {
            if (type == MOBILE && sessionUser != null) {
                return sessionUser;
            }
            if (user != null && !user.isEmpty()) {
                return user;
            }
        }
        if (p.has("UNAME")) {
            return p.optString("UNAME");
        }
        Platform.Account a = Platform.get().accountByUuid(p.optString("UUID"));
        return a == null ? null : a.phone;
    }

    private static void autoLogin() {
        String u;
        String pw;
        String token;
        synchronized (sockets) {
            u = user;
            pw = userPwHash;
            token = userToken;
        }
        if (u == null || u.isEmpty() || ((pw == null || pw.isEmpty()) && (token == null || token.isEmpty()))) {
            return;
        }
        login(CommandType.LOGIN, new JSONObject(), u, pw, token);
    }

    private static void login(CommandType cmd, JSONObject p, String uname, String pw, String token) {
        Platform platform = Platform.get();
        platform.onKick = ShadowJniClient::kicked;
        loggingIn = true;
        Platform.Login r = platform.login(uname, pw, token);
        loggingIn = false;
        String ended = null;
        boolean connected = true;
        if ("0".equals(r.st)) {
            synchronized (sockets) {
                Sock s = sockets.get(MOBILE);
                connected = s != null && s.state >= JniClient.SOCKET_CONNECTED;
                if (connected) {
                    ended = session;
                    s.state = JniClient.SOCKET_LOGIN_AUTH;
                    session = r.session;
                    sessionUser = uname;
                    user = uname;
                    userToken = r.token;
                }
            }
        }
        if (!connected) {
            platform.logout(r.session);
            fail(cmd, p, "0000_01");
            return;
        }
        platform.logout(ended);
        JSONObject reply = reply(cmd, p, "0".equals(r.st) ? 1 : 0);
        put(reply, "ST", r.st);
        put(reply, "UNAME", uname);
        if ("0".equals(r.st)) {
            put(reply, "SESSION", r.session);
            put(reply, "UUID", r.uuid);
            put(reply, "MSG", r.token);
        }
        send(reply);
        if ("0".equals(r.st)) {
            Devices.deliverPushes(uname, platform);
        }
    }

    private static void logout(CommandType cmd, JSONObject p) {
        String old;
        synchronized (sockets) {
            old = session;
            dropSession();
        }
        Platform.get().logout(old);
        JSONObject reply = reply(cmd, p, 1);
        put(reply, "ST", "0");
        SocketReturnMsg.onReturnMsg(reply.toString());
    }

    /** The mobile socket is back to connected, without a session; called holding sockets. */
    private static void dropSession() {
        Sock s = sockets.get(MOBILE);
        if (s != null && s.state >= JniClient.SOCKET_LOGIN_AUTH) {
            s.state = JniClient.SOCKET_CONNECTED;
        }
        session = null;
        sessionUser = null;
        user = null;
        userPwHash = null;
        userToken = null;
    }

    /** The platform ended this socket's session (another login of the account): reported as LOGOUT with ST "2". */
    private static void kicked(String ended) {
        synchronized (sockets) {
            if (loggingIn || !ended.equals(session)) {
                return;
            }
            dropSession();
        }
        JSONObject reply = reply(CommandType.LOGOUT, new JSONObject(), 1);
        put(reply, "ST", "2");
        post(() -> send(reply));
    }

    // ---- replies ----

    /** {"CMD":name,"code":code} plus the request's eventAction, which HandleMsg keys the event by. */
    static JSONObject reply(CommandType cmd, JSONObject p, int code) {
        JSONObject r = new JSONObject();
        put(r, "CMD", cmd.name());
        put(r, "code", code);
        if (p.has("eventAction")) {
            put(r, "eventAction", p.opt("eventAction"));
        }
        return r;
    }

    static void fail(CommandType cmd, JSONObject p, String err) {
        JSONObject r = reply(cmd, p, 0);
        put(r, "errList", new JSONArray().put(err));
        SocketReturnMsg.onReturnMsg(r.toString());
    }

    static void send(JSONObject reply) {
        SocketReturnMsg.onReturnMsg(reply.toString());
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
