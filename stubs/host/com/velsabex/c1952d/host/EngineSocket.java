// Stand-in for the platform's socket service of the older Java engine (sdk/socket: PlatformSocketQueue,
// mobile.platform.example:6900) and for the car's Wi-Fi box CarSocketQueue talks to (port 8089 of this machine):
// reads and answers the RG frames, logs in with CRAM-MD5-HASH (CramLogin) and runs the car controls on the platform state.
package com.velsabex.c1952d.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsabex.c1952d.sdk.socket.protocol.Utility;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * A frame is "RG,len,source,target,type,base64Body,0" (len: bytes after "RG,len,"); "RG,9,0,0,0,0,0" is the
 * heartbeat, answered in kind. Type "1": JSON LOGIN/LOGOUT, answered with ST ("0" in, "1" wrong password, "3" no
 * such account, "5" locked), UUID, SESSION (a platform session the HTTPS calls carry) and MSG, Base64 of the
 * session key "k=..,t=..,l=..". Type "0": a binary car command as McrmProtocolFactory builds it, classes 05 04 and
 * 05 05, commands 81 connect, 82 ignite, 83 stop, 85 status, 86 lock, 87 windows, 88 trunk, 89 search; the reply
 * has the same frame with mark 09 00, code = command - 0x80, the time, the command's time as serial, and the
 * fields CommEngineImpl.decodeRemoteCtrlCar reads; result 01 done, 00 refused with one id (0501 no control
 * password, 0503 wrong password with the count of wrong tries, 0504 not the user's car, 010B engine state).
 * Control data in the replies: 00000001 locked/closed, 00000000 unlocked/open; a status reply gives the
 * platform's values as they are kept. On the car's own socket there is no login: the car owner is the user.
 *
 * Like PlatformApi, the listeners start once per JVM (in the system class loader's copy when there is one) and
 * hand each frame to the latest start() caller's platform.
 */
public final class EngineSocket {
    /** The system property CarSocketQueue reads for its box's address. */
    static final String CAR_BOX_PROPERTY = "carbox.address";
    private static final String ADDRESS = System.getProperty("platform.address", "127.0.0.1");
    private static final String HELLO = "RG,9,0,0,0,0,0";
    private static final int PLATFORM_PORT = 6900;
    private static final int CAR_PORT = 8089;

    private static boolean serving;
    private static volatile Function<String[], String> router;
    private static final AtomicInteger connections = new AtomicInteger();
    /** Per platform connection (this loader's copy): the phone and the session of its login. */
    private static final Map<String, String[]> logins = new ConcurrentHashMap<>();
    /** Authorisation (EngineAuth): per platform connection (the listeners' copy), its output for the platform's pushes. */
    private static final Map<String, OutputStream> outs = new ConcurrentHashMap<>();

    private EngineSocket() {
    }

    /** Starts the listeners if this JVM has none yet, points them at this platform and CarSocketQueue at them. */
    public static void start() {
        System.setProperty(CAR_BOX_PROPERTY, ADDRESS);
        Function<String[], String> mine = EngineSocket::answer;
        try {
            Class<?> owner;
            try {
                owner = Class.forName(EngineSocket.class.getName(), true, ClassLoader.getSystemClassLoader());
            } catch (ClassNotFoundException e) {
                owner = EngineSocket.class;
            }
            owner.getMethod("serve", Function.class).invoke(null, mine);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start the engine socket stand-in", e);
        }
    }

    /** Used through start(): JDK types only. */
    public static synchronized void serve(Function<String[], String> route) throws IOException {
        router = route;
        if (!serving) {
            listen(PLATFORM_PORT, "platform");
            listen(CAR_PORT, "car");
            serving = true;
        }
    }

    private static void listen(int port, String side) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        try {
            server.bind(new InetSocketAddress(ADDRESS, port));
        } catch (java.net.BindException e) {
            throw new IOException(ADDRESS + ":" + port + " is taken (is another JVM running the stand-ins?)", e);
        }
        daemon("engine-socket-" + side, () -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    String conn = side + "-" + connections.incrementAndGet();
                    daemon(conn, () -> talk(s, conn, side));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }

    private static void talk(Socket s, String conn, String side) {
        try (Socket socket = s) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            outs.put(conn, out);
            String frame;
            while ((frame = read(in)) != null) {
                String reply = router.apply(new String[] {conn, side, frame});
                if (!reply.isEmpty()) {
                    write(conn, reply);
                }
            }
        } catch (IOException | RuntimeException e) {
            // the app closed the socket, or sent what is no frame: the connection ends
        }
        outs.remove(conn);
        router.apply(new String[] {conn, side, null});
    }

    /** One frame "RG,len,payload", or null at the end of the stream. */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int commas = 0;
        while (commas < 2) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            head.write(b);
            commas += b == ',' ? 1 : 0;
        }
        String text = head.toString("US-ASCII");
        if (!text.startsWith("RG,")) {
            throw new IOException("not a frame: " + text);
        }
        byte[] payload = in.readNBytes(Integer.parseInt(text.substring(3, text.length() - 1)));
        return text + new String(payload, StandardCharsets.UTF_8);
    }

    // ---- answers (in the class loader of the start() caller) ----

    static String answer(String[] req) {
        String conn = req[0];
        String frame = req[2];
        if (frame == null) {
            logins.remove(conn);
            return "";
        }
        if (HELLO.equals(frame)) {
            String report = "car".equals(req[1]) ? EngineKey.report(conn) : null; // the box on its Wi-Fi (EngineKey)
            return report != null ? report : HELLO;
        }
        String[] f = frame.split(",");
        if (f.length != 7) {
            return "";
        }
        byte[] body = Base64.getDecoder().decode(f[5]);
        if ("0".equals(f[4]) && body.length > 15 && EngineAuth.serves(body)) { // authorisation (EngineAuth)
            Platform platform = Platform.get();
            synchronized (platform) {
                String[] login = logins.get(conn);
                Platform.Account a = login == null ? null : platform.account(login[0]);
                StringBuilder replies = new StringBuilder();
                for (byte[] reply : EngineAuth.answer(body, login == null ? null : login[0], platform.car(f[3], null), platform)) {
                    replies.append(frame(f[3], a == null ? "0" : a.uuid, "0", reply));
                }
                return replies.toString();
            }
        }
        if ("1".equals(f[4])) {
            return login(conn, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        if ("060102".equals(f[4]) || "060101".equals(f[4])) { // the driving recorder's remote stream (RecorderApi)
            return frame("0", f[2], f[4], RecorderApi.stream(f[4], body, logins.get(conn)));
        }
        if ("0".equals(f[4]) && (body.length > 15 && (body[4] == 5 && (body[7] == 4 || body[7] == 5 || body[7] == 2)
                || body[4] == 6 && body[7] == 1) // 06 01: the box's Wi-Fi (EngineSettings)
                || body.length > 10 && body[4] == 3 && (body[7] == 0 || body[7] == 4))) { // 03 00, 03 04: EngineCarSetup
            Platform platform = Platform.get();
            synchronized (platform) {
                Platform.Car car = platform.car(f[3], null);
                String[] login = logins.get(conn);
                String phone = "car".equals(req[1]) ? (car == null ? null : car.owner) : login == null ? null : login[0];
                Platform.Account a = phone == null ? null : platform.account(phone);
                byte[] reply = body[4] == 3 ? EngineCarSetup.answer(body, phone, car, platform)
                        : body[4] == 6 && body[8] == 6 ? EngineKey.register(body, phone, car, platform)
                        : body[4] == 6 ? EngineSettings.wifi(body, phone, car, platform)
                        : body[7] == 2 ? EngineNavi.destination(body, phone, car, platform) // 05 02: the in-car navigation
                        : (body[8] & 0xFF) == 0x8A ? EngineCtrlPwdInit.init(body, phone, car, platform) // a control password set anew
                        : (body[8] & 0xFF) == 0x8B ? EngineSettings.ctrlPwd(body, phone, car, platform) : control(body, phone, car, platform);
                return reply == null ? "" : frame(f[3], a == null ? "0" : a.uuid, "0", reply);
            }
        }
        return "";
    }

    private static String login(String conn, JsonObject j) {
        Platform platform = Platform.get();
        String type = j.has("TYPE") ? j.get("TYPE").getAsString() : "";
        JsonObject r = new JsonObject();
        r.addProperty("VER", "1.0");
        r.addProperty("TYPE", type);
        r.addProperty("TS", String.valueOf(System.currentTimeMillis() / 1000));
        if (j.has("SEQ")) {
            r.add("SEQ", j.get("SEQ"));
        }
        String uuid = "0";
        if ("LOGIN".equals(type)) {
            String phone = j.has("UNAME") ? j.get("UNAME").getAsString() : null;
            Platform.Account a = phone == null ? null : platform.account(phone);
            String key = a == null || a.locked || !j.has("PW") ? null
                    : CramLogin.answer(phone, Base64.getDecoder().decode(j.get("PW").getAsString()));
            if (a == null) {
                r.addProperty("ST", "3");
                r.addProperty("MSG", "账号不存在");
            } else if (a.locked) {
                r.addProperty("ST", "5");
                r.addProperty("MSG", "账号已锁定");
            } else if (key == null) {
                r.addProperty("ST", "1");
                r.addProperty("MSG", "密码错误");
            } else {
                String session = platform.openSession(phone);
                logins.put(conn, new String[] {phone, session});
                uuid = a.uuid;
                r.addProperty("ST", "0");
                r.addProperty("UUID", a.uuid);
                r.addProperty("SESSION", session);
                r.addProperty("MSG", Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8)));
            }
        } else if ("LOGOUT".equals(type)) {
            String[] login = logins.remove(conn);
            if (login != null) {
                platform.logout(login[1]);
            }
            r.addProperty("ST", login == null ? "1" : "0");
        } else {
            return "";
        }
        return frame("0", uuid, "1", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The reply packet to a control or status command, or null for one not served. */
    private static byte[] control(byte[] b, String phone, Platform.Car car, Platform platform) {
        int cmd = b[8] & 0xFF;
        byte[] serial = Arrays.copyOfRange(b, 9, 15);
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(cmd - 0x80);
        r.writeBytes(time());
        r.writeBytes(serial);
        boolean mine = platform.mayUse(phone, car);
        if (cmd == 0x85) { // status: count, ids
            ByteArrayOutputStream list = new ByteArrayOutputStream();
            int n = 0;
            for (int i = 0; mine && i < (b[15] & 0xFF); i++) {
                String key = String.format("%02X%02X", b[16 + 2 * i], b[17 + 2 * i]);
                Long value = platform.status(car, key);
                if (value != null) {
                    list.writeBytes(entry(key, value));
                    n++;
                }
            }
            r.write(mine ? 1 : 0);
            r.write(n);
            r.writeBytes(list.toByteArray());
            return packet(b, r.toByteArray());
        }
        int p = 15;
        if (b[7] == 5) { // the ticket of an authorised user
            p += 2 + ((b[p] & 0xFF) << 8 | b[p + 1] & 0xFF);
        }
        p += 17; // cnum
        int fields;
        switch (cmd) {
            case 0x81: fields = 0; break;
            case 0x82: fields = 3; break;
            case 0x83: fields = 1; break;
            case 0x86: case 0x87: case 0x88: case 0x89: fields = 4; break;
            default: return null;
        }
        byte[] data = Arrays.copyOfRange(b, p, p + fields);
        byte[] pwd = Arrays.copyOfRange(b, p + fields + 2, p + fields + 2 + (b[p + fields + 1] & 0xFF));
        String refused = !mine ? "0504" : checkPwd(platform, car, phone, new String(pwd, StandardCharsets.UTF_8));
        boolean open = data.length == 4 && data[3] == 1; // control value 1: open / unlock
        switch (cmd) {
            case 0x81: // connect: the box answers, 01 on line
                r.write(refused == null ? 1 : 0);
                break;
            case 0x82:
            case 0x83: { // ignite (controlType, duration, temperature) / stop (type): controlType, result
                boolean start = cmd == 0x82;
                if (refused == null && Long.valueOf(start ? 1 : 0).equals(platform.status(car, "010B"))) {
                    refused = "010B";
                }
                r.write(data[0]);
                if (refused == null) {
                    platform.setStatus(car, "010B", start ? 1 : 0);
                    if (start) {
                        car.ignitionDuration = data[1] & 0xFF;
                        car.ignitionTemperature = data[2];
                    }
                }
                result(r, refused, phone, car, platform);
                break;
            }
            case 0x89: // search: the control data back, result
                r.writeBytes(data);
                result(r, refused, phone, car, platform);
                break;
            default: { // lock, windows, trunk: the state now, result
                String key = cmd == 0x86 ? "0101" : cmd == 0x87 ? "0102" : "0103";
                if (refused == null) {
                    long value = cmd == 0x86 ? (open ? 0 : Platform.LOCKED)
                            : cmd == 0x87 ? (open ? Platform.WINDOWS_OPEN : 0) : (open ? 0 : 1);
                    platform.setStatus(car, key, value);
                }
                Long now = car == null ? null : platform.status(car, key);
                boolean shut = now != null && (cmd == 0x86 ? now != 0 : cmd == 0x87 ? now == 0 : now == 1);
                r.writeBytes(new byte[] {0, 0, 0, (byte) (shut ? 1 : 0)});
                result(r, refused, phone, car, platform);
                break;
            }
        }
        return packet(b, r.toByteArray());
    }

    /** Null when the control password is right; else the refusal id (the count of wrong tries kept for 0503). */
    static String checkPwd(Platform platform, Platform.Car car, String phone, String given) {
        if (!platform.hasCtrlPwd(car)) {
            return "0501";
        }
        int wrong = car.ctrlPwdErrors.getOrDefault(phone, 0);
        if (wrong < 5 && car.ctrlPwdHash == null
                && given.equals(new String(CramLogin.saltedPassword(phone, car.ctrlPwd), StandardCharsets.UTF_8))) {
            car.ctrlPwdErrors.remove(phone);
            return null;
        }
        car.ctrlPwdErrors.put(phone, Math.min(wrong + 1, 5));
        return "0503";
    }

    /** Result 01, or 00 with one id: 0503 with the count of wrong tries, 010B with the engine state, others 0. */
    static void result(ByteArrayOutputStream r, String refused, String phone, Platform.Car car, Platform platform) {
        if (refused == null) {
            r.write(1);
            return;
        }
        long value = "0503".equals(refused) ? car.ctrlPwdErrors.getOrDefault(phone, 0)
                : "010B".equals(refused) ? platform.status(car, "010B") : 0;
        r.write(0);
        r.write(1);
        r.writeBytes(entry(refused, value));
    }

    private static byte[] entry(String key, long value) {
        return new byte[] {(byte) Integer.parseInt(key.substring(0, 2), 16), (byte) Integer.parseInt(key.substring(2), 16),
            (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** Mark 09 00, attribute 00, the command's seq, class 1, length, class 2 and the reply body, CRC16 (Utility.getCrc). */
    static byte[] packet(byte[] command, byte[] body) {
        byte[] data = new byte[body.length + 1];
        data[0] = command[7];
        System.arraycopy(body, 0, data, 1, body.length);
        byte[] crc = Utility.getCrc(command[4], (short) data.length, data);
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.writeBytes(new byte[] {0x09, 0x00, 0, command[3], command[4],
            (byte) ((data.length + 2) >> 8), (byte) (data.length + 2)});
        p.writeBytes(data);
        p.writeBytes(crc);
        return p.toByteArray();
    }

    static byte[] time() {
        Calendar c = Calendar.getInstance();
        return new byte[] {(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
            (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
            (byte) c.get(Calendar.SECOND)};
    }

    /** Authorisation (EngineAuth): a packet from a car to every engine connection the phone is logged in on. */
    static void push(String phone, String equipId, byte[] packet) {
        Platform.Account a = Platform.get().account(phone);
        for (Map.Entry<String, String[]> e : logins.entrySet()) {
            if (e.getValue()[0].equals(phone)) {
                try {
                    Class<?> owner;
                    try {
                        owner = Class.forName(EngineSocket.class.getName(), true, ClassLoader.getSystemClassLoader());
                    } catch (ClassNotFoundException x) {
                        owner = EngineSocket.class;
                    }
                    owner.getMethod("write", String.class, String.class).invoke(null, e.getKey(), frame(equipId, a.uuid, "0", packet));
                } catch (ReflectiveOperationException x) {
                    throw new IllegalStateException(x);
                }
            }
        }
    }

    /** Used through push (JDK types only) and by talk: one connection's frames, one writer at a time. */
    public static void write(String conn, String frames) throws IOException {
        OutputStream out = outs.get(conn);
        if (out != null) {
            synchronized (out) {
                out.write(frames.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
    }

    static String frame(String source, String target, String type, byte[] body) {
        String payload = source + "," + target + "," + type + "," + Base64.getEncoder().encodeToString(body) + ",0";
        return "RG," + payload.getBytes(StandardCharsets.UTF_8).length + "," + payload;
    }
}
