// Stand-in for the device paths of the older engine's HTTPS API (EngineHttpApi) that the box API has no path of the
// same name for: binding and unbinding a box and a box's details, read from and applied to the platform state.
package com.velsabex.c1952d.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * equipregister.do (phonenum, plate, cnum, equipid; no session) binds a box nobody owns, as Devices.bind does over the socket;
 * a refusal carries the platform's check list ({seq, content, success}). equipunbind.do (unbindsmspwd, cnum, equipid,
 * ctlpwd: the control password salted as the engine sends it) needs the SMS code last sent and the control
 * password; it frees the box. equipinfo.do (eid) gives the box's details from its device fields.
 */
final class EngineDevices {
    private EngineDevices() {
    }

    /** The answer for one of these paths, or null for another path. */
    static String route(String path, Map<String, String> req) {
        if (!path.equals("/box/equipregister.do") && !path.equals("/box/equipunbind.do") && !path.equals("/box/equipinfo.do")) {
            return null;
        }
        Map<String, String> p = new HashMap<>();
        for (String text : new String[] {req.get("query"), req.get("body")}) {
            for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
                String[] kv = pair.split("=", 2);
                p.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        Platform platform = Platform.get();
        synchronized (platform) {
            if (path.equals("/box/equipregister.do")) { // sent without a session: the account by its phone
                return platform.account(p.get("phonenum")) == null ? answer(0, "账号不存在", null)
                        : bind(platform, p.get("phonenum"), p);
            }
            String phone = platform.sessionUser(p.get("sessionid"));
            if (phone == null) {
                return answer(0, "登录已失效，请重新登录", null);
            }
            Platform.Car car = platform.car(p.get("equipid") == null ? p.get("eid") : p.get("equipid"), null);
            if (path.equals("/box/equipinfo.do")) {
                if (!platform.mayUse(phone, car)) {
                    return answer(0, "没有这辆车", null);
                }
                JsonObject data = car.device.deepCopy();
                data.addProperty("equipid", car.equipId);
                data.addProperty("servicetimeout", car.device.has("servicetimeout") ? car.device.get("servicetimeout").getAsString() : "");
                return answer(1, "", data);
            }
            if (car == null || !phone.equals(car.owner)) {
                return answer(0, "没有这辆车", null);
            }
            if (!platform.checkSmsCode(phone, p.get("unbindsmspwd"))) {
                return answer(0, "验证码错误", null);
            }
            if (!platform.hasCtrlPwd(car) || car.ctrlPwdHash != null || !new String(CramLogin.saltedPassword(phone,
                    car.ctrlPwd), StandardCharsets.UTF_8).equals(p.get("ctlpwd"))) {
                return answer(0, "控制密码错误", null);
            }
            for (Platform.Account a : platform.accounts) {
                if (car.carNum.equals(a.defaultCar)) {
                    a.defaultCar = null;
                }
            }
            car.owner = null;
            car.users.clear();
            platform.verifiedSmsCodes.remove(phone);
            return answer(1, "", null);
        }
    }

    private static String bind(Platform platform, String phone, Map<String, String> p) {
        Platform.Car car = platform.car(p.get("equipid"), null);
        Platform.Car sameVin = platform.car(null, p.get("cnum"));
        String refusal = car == null ? "设备号不存在" : car.owner != null && !car.owner.equals(phone) ? "设备已被其他用户绑定"
                : sameVin != null && sameVin != car ? "车架号已绑定其他设备" : null;
        if (refusal != null) {
            JsonObject check = new JsonObject();
            check.addProperty("seq", "1");
            check.addProperty("content", refusal);
            check.addProperty("success", "0");
            JsonArray list = new JsonArray();
            list.add(check);
            return answer(0, refusal, list);
        }
        car.owner = phone;
        car.carNum = p.get("cnum");
        car.plate = p.get("plate");
        return answer(1, "", null);
    }

    private static String answer(int result, String message, com.google.gson.JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("result", result);
        r.addProperty("message", message);
        if (data == null) {
            r.addProperty("data", "");
        } else {
            r.add("data", data);
        }
        return r.toString();
    }
}
