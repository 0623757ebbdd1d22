// Stand-in for the car box's setting commands of the older engine (sdk.socket.core.McrmProtocolFactory): the box's
// Wi-Fi (class 06 01) and the change of the text control password (05 04, 8B), on the platform state.
package com.velsabex.c1952d.host;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Wi-Fi 08 get: result 01, the name and password, each as length and bytes. 07 change (time, cnum, the control
 * password, salted or as typed): the box makes a new password of 8 digits and keeps its name; result 01 with both, or 00 with
 * reason 01 and the count of wrong tries (no name, no password) when the control password is wrong.
 * Control password 8B (time, cnum, type, old, new as the user typed them), answered by 0A: the type and the new
 * password as the box keeps it (salted), or type 00 and the refusal as EngineSocket gives it.
 */
final class EngineSettings {
    private static final SecureRandom RANDOM = new SecureRandom();

    private EngineSettings() {
    }

    /** The reply packet to a Wi-Fi command, or null for one not served. */
    static byte[] wifi(byte[] b, String phone, Platform.Car car, Platform platform) {
        int cmd = b[8];
        if ((cmd != 7 && cmd != 8) || !platform.mayUse(phone, car)) {
            return null;
        }
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(cmd);
        r.writeBytes(EngineSocket.time());
        if (cmd == 7) {
            String given = text(b, 15 + 17 + 1); // after time, cnum and the mark: 1 salted, 0 as typed
            if (b[15 + 17] == 0) {
                given = new String(CramLogin.saltedPassword(phone, given), StandardCharsets.UTF_8);
            }
            String refused = EngineSocket.checkPwd(platform, car, phone, given);
            if (refused != null) {
                r.writeBytes(new byte[] {0, 1, (byte) (int) car.ctrlPwdErrors.getOrDefault(phone, 0), 0, 0});
                return EngineSocket.packet(b, r.toByteArray());
            }
            car.device.addProperty("ssid_pwd", String.format("%08d", RANDOM.nextInt(100_000_000)));
        }
        r.write(1);
        for (String key : new String[] {"ssid_name", "ssid_pwd"}) {
            byte[] value = car.device.get(key).getAsString().getBytes(StandardCharsets.UTF_8);
            r.write(value.length);
            r.writeBytes(value);
        }
        return EngineSocket.packet(b, r.toByteArray());
    }

    /** The reply packet to a change of the control password. */
    static byte[] ctrlPwd(byte[] b, String phone, Platform.Car car, Platform platform) {
        int p = 15 + 17; // time, cnum
        int type = b[p];
        String old = text(b, p + 1);
        String given = new String(CramLogin.saltedPassword(phone, old), StandardCharsets.UTF_8);
        String refused = !platform.mayUse(phone, car) ? "0504" : EngineSocket.checkPwd(platform, car, phone, given);
        String now = text(b, p + 2 + old.getBytes(StandardCharsets.UTF_8).length);
        return newCtrlPwd(b, refused, type, now, phone, car, platform);
    }

    /** The reply (0A) to a control password set: unless refused, the car keeps it and the reply its salted copy. */
    static byte[] newCtrlPwd(byte[] b, String refused, int type, String now, String phone, Platform.Car car, Platform platform) {
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(0x0A);
        if (refused == null) {
            car.ctrlPwd = now;
            car.ctrlPwdHash = null;
            car.ctrlPwdType = String.valueOf(type);
            byte[] kept = CramLogin.saltedPassword(phone, now);
            r.write(type);
            r.write(kept.length);
            r.writeBytes(kept);
        } else {
            r.write(0);
            EngineSocket.result(r, refused, phone, car, platform);
        }
        return EngineSocket.packet(b, r.toByteArray());
    }

    /** A length byte at p and that many bytes of text. */
    static String text(byte[] b, int p) {
        return new String(Arrays.copyOfRange(b, p + 1, p + 1 + (b[p] & 0xFF)), StandardCharsets.UTF_8);
    }
}
