// Stand-in for the car box's command that sets a control password anew (older engine, McrmProtocolFactory
// buildInitRemoteCtrlPwdSocket, class 05 04, 8A): the first control password of a car, or a forgotten one replaced.
package com.velsabex.c1952d.host;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 8A (time, cnum, type, the new password as the user typed or drew it) is answered by 0A as EngineSettings answers
 * 8B: the type and the password as the box keeps it (salted), or type 00 and the refusal 0504. Only the car's owner
 * may set it; a car that has a control password already is set anew only after the owner's SMS code was checked
 * (the forgotten-password screens check it with the VIN first), and that code serves once. The count of wrong tries
 * starts again.
 */
final class EngineCtrlPwdInit {
    private EngineCtrlPwdInit() {
    }

    static byte[] init(byte[] b, String phone, Platform.Car car, Platform platform) {
        int p = 15 + 17; // time, cnum
        int type = b[p];
        String now = new String(Arrays.copyOfRange(b, p + 2, p + 2 + (b[p + 1] & 0xFF)), StandardCharsets.UTF_8);
        boolean allowed = car != null && phone != null && phone.equals(car.owner)
                && (!platform.hasCtrlPwd(car) || platform.verifiedSmsCodes.remove(phone) != null);
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(0x0A);
        if (allowed) {
            car.ctrlPwd = now;
            platform.setCtrlPwd(car, null, String.valueOf(type));
            byte[] kept = CramLogin.saltedPassword(phone, now);
            r.write(type);
            r.write(kept.length);
            r.writeBytes(kept);
        } else {
            r.write(0);
            EngineSocket.result(r, "0504", phone, car, platform);
        }
        return EngineSocket.packet(b, r.toByteArray());
    }
}
