// Stand-in for the platform's HTTPS calls of the settings screens: trajectory recording, SMS codes for the
// password screens, a forgotten control password and a new login password, answered from the platform state.
package com.velsabex.c1952d.host;

import com.google.gson.JsonObject;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.util.Map;

/**
 * A new login password comes with an SMS code: one just sent, or the one last checked (the app
 * checks a code first and keeps it for a while, sending it again with the new password).
 */
final class SettingApi {
    private SettingApi() {
    }

    /** Calls served without a session (a forgotten login password has none); null for the others. */
    static String withoutSession(HttpMethodType type, Map<String, String> params, Platform platform) {
        String phone = params.get("phonenum");
        switch (type) {
            case GET_SMS_VERIFY_CODE:
                return platform.sendSmsCode(phone) == null
                        ? PlatformApi.error(type.method, 404, "账号不存在") : PlatformApi.ok(type, null);
            case RESET_LOGIN_PWD: {
                String code = params.get("loginsmspwd");
                synchronized (platform) {
                    Platform.Account account = platform.account(phone);
                    if (account == null || !platform.checkSmsCode(phone, code)) {
                        return PlatformApi.error(type.method, 403, "验证码错误");
                    }
                    platform.verifiedSmsCodes.remove(phone);
                    account.pwHash = params.get("pwd");
                }
                return PlatformApi.ok(type, null);
            }
            default:
                return null;
        }
    }

    static String answer(HttpMethodType type, Map<String, String> params, String phone, Platform platform) {
        switch (type) {
            case FORGET_REMOTE_CTRL_PWD: {
                // the last six of the VIN and the SMS code; the next screen sets the new password
                Platform.Car car = null;
                for (Platform.Car c : platform.carsOf(phone)) {
                    if (phone.equals(c.owner) && params.get("cnum") != null && c.carNum.endsWith(params.get("cnum"))) {
                        car = c;
                    }
                }
                if (car == null) {
                    return PlatformApi.error(type.method, 404, "车架号错误");
                }
                return platform.checkSmsCode(phone, params.get("ctlsmspwd"))
                        ? PlatformApi.ok(type, null) : PlatformApi.error(type.method, 403, "验证码错误");
            }
            default: {
                // GET_TRAJECTORY_SETTING / POST_TRAJECTORY_SETTING share one URL; a POST carries status
                Platform.Car car = platform.car(null, params.get("cnum"));
                if (!platform.mayUse(phone, car)) {
                    return PlatformApi.error(2, 404, "没有这辆车");
                }
                if (params.containsKey("status")) {
                    car.trajectory = "0".equals(params.get("status")) ? 0 : 1;
                }
                JsonObject data = new JsonObject();
                data.addProperty("status", car.trajectory);
                return PlatformApi.ok(HttpMethodType.GET_TRAJECTORY_SETTING, data);
            }
        }
    }
}
