// Stand-in for the car box's command that sets a control password anew (older engine, McrmProtocolFactory
// buildInitRemoteCtrlPwdSocket, class 05 04, 8A): the first control password of a car, or a forgotten one replaced.
package com.velsabex.c1952d.host;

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
        String now = EngineSettings.text(b, p + 1);
        boolean allowed = car != null && phone != null && phone.equals(car.owner)
                && (!platform.hasCtrlPwd(car) || platform.verifiedSmsCodes.remove(phone) != null);
        if (allowed) {
            car.ctrlPwdErrors.clear();
        }
        return EngineSettings.newCtrlPwd(b, allowed ? null : "0504", type, now, phone, car, platform);
    }
}
