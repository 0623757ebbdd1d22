// Stand-in for the car box's side of the older engine's direct Wi-Fi link (class 06 01 of McrmProtocolFactory): the box
// whose Wi-Fi the phone is on (Platform.carWifi) reports itself, and it registers the phone as its sense key.
package com.velsabex.c1952d.host;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Report 05 (answering the first heartbeat on the box's socket): time, equipId and cnum, 17 bytes each. Key 06 (time,
 * ticket with its 2-byte length, cnum, two dates, the control password as 1 salted / 0 typed, length, bytes): 06, time,
 * 01 taken with reason 00, or 00 with reason 01 and the count of wrong tries.
 */
public final class EngineKey {
    private static final Set<String> reported = ConcurrentHashMap.newKeySet();

    private EngineKey() {
    }

    /** The phone joins the Wi-Fi of this box (null: leaves it); the box reports itself at the next heartbeat. */
    public static void join(String equipId) {
        Platform platform = Platform.get();
        synchronized (platform) {
            platform.carWifi = equipId;
        }
    }

    /** The box's report on this connection, once, while the phone is on a box's Wi-Fi; else null. */
    static String report(String conn) {
        Platform platform = Platform.get();
        Platform.Car car;
        synchronized (platform) {
            car = platform.carWifi == null ? null : platform.car(platform.carWifi, null);
        }
        if (car == null || !reported.add(conn)) {
            return null;
        }
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(0x05);
        r.writeBytes(EngineSocket.time());
        r.writeBytes(Arrays.copyOf(car.equipId.getBytes(StandardCharsets.US_ASCII), 17));
        r.writeBytes(Arrays.copyOf(car.carNum.getBytes(StandardCharsets.US_ASCII), 17));
        byte[] header = {0, 0, 0, 0, 6, 0, 0, 1};
        return EngineSocket.frame(car.equipId, "0", "0", EngineSocket.packet(header, r.toByteArray()));
    }

    static byte[] register(byte[] b, String phone, Platform.Car car, Platform platform) {
        if (!platform.mayUse(phone, car)) {
            return null;
        }
        int p = 17 + ((b[15] & 0xFF) << 8 | b[16] & 0xFF) + 17 + 12;
        String given = new String(Arrays.copyOfRange(b, p + 2, p + 2 + (b[p + 1] & 0xFF)), StandardCharsets.UTF_8);
        if (b[p] == 0) {
            given = new String(CramLogin.saltedPassword(phone, given), StandardCharsets.UTF_8);
        }
        String refused = EngineSocket.checkPwd(platform, car, phone, given);
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(0x06);
        r.writeBytes(EngineSocket.time());
        r.writeBytes(refused == null ? new byte[] {1, 0, 0} : new byte[] {0, 1, (byte) (int) car.ctrlPwdErrors.getOrDefault(phone, 0)});
        return EngineSocket.packet(b, r.toByteArray());
    }
}
