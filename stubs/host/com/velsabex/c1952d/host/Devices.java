// Stand-in for the platform's device and account services (registration, binding and unbinding boxes, grants to
// other accounts): answers of the HTTPS and socket stand-ins for these jobs, read from and applied to the platform state.
package com.velsabex.c1952d.host;

import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.client.constant.CommandType;

import com.google.gson.JsonObject;
import com.velsabex.protocol.utils.DateUtils;
import com.velsabex.tsp.SocketReturnMsg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A box the platform knows but nobody owns (Car.owner null) can be bound; binding gives it its
 * plate and VIN. Unbinding answers at once and then, as the box confirms, pushes CAR_UNBIND and
 * frees the box. Refusals of a bind carry the platform's check list (content M050601NN). A grant
 * adds the user to Car.users (the device list then shows the car with the grant's times and
 * rights) and is pushed to that account's session at its next login.
 */
final class Devices {
    private Devices() {
    }

    /** REGISTER_USER (no session yet): phonenum, pwd (hash(phone, password)), smspwd. */
    static String register(HttpMethodType type, Map<String, String> params, Platform platform) {
        String phone = params.get("phonenum");
        synchronized (platform) {
            if (phone == null || platform.account(phone) != null) {
                return PlatformApi.error(type.method, 409, "该手机号已注册");
            }
            if (!platform.checkSmsCode(phone, params.get("smspwd"))) {
                return PlatformApi.error(type.method, 403, "验证码错误");
            }
            Platform.Account a = new Platform.Account();
            a.phone = phone;
            a.pwHash = params.get("pwd");
            a.uuid = UUID.randomUUID().toString();
            a.info.put("username", "");
            a.info.put("phonenum", phone);
            platform.accounts.add(a);
            platform.verifiedSmsCodes.remove(phone);
        }
        return PlatformApi.ok(type, null);
    }

    static String answer(HttpMethodType type, Map<String, String> params, String phone, Platform platform) {
        switch (type) {
            case VALID_USER: {
                Platform.Account other = platform.account(params.get("otherphonenum"));
                JsonObject data = new JsonObject();
                data.addProperty("uaid", other == null ? "" : other.uuid);
                data.addProperty("authorized", other == null ? "0" : "1");
                return PlatformApi.ok(type, data);
            }
            default:
                return PlatformApi.error(type.method, 404, "not served: " + type.name());
        }
    }

    /**
     * AUTH_TO_DEVICE (the box takes the grant) and AUTH_TO_FRIEND (the platform keeps it and
     * pushes RECV_GET_AUTH to the authorised account, at its next login), or both at once by the
     * new protocol's APP_AUTHTO_APPC_INFO; owner only.
     */
    static void authorise(CommandType cmd, JSONObject p, String phone, Platform.Car car, Platform platform) {
        String user = p.optString("authPhone");
        if (!phone.equals(car.owner) || platform.account(user) == null || user.equals(phone)) {
            ShadowJniClient.fail(cmd, p, "0000_03");
            return;
        }
        boolean newProtocol = cmd == CommandType.APP_AUTHTO_APPC_INFO;
        if (cmd == CommandType.AUTH_TO_FRIEND || newProtocol) {
            Map<String, String> grant = new LinkedHashMap<>();
            for (String key : new String[] {"startValidTime", "endValidTime", "controlLevel"}) {
                grant.put(key, p.optString(key));
            }
            JSONObject push = new JSONObject();
            if (newProtocol) { // a notice without a code, with the rights as numbers id1Data..id11Data
                ShadowJniClient.put(push, "CMD", cmd.name());
                ShadowJniClient.put(push, "time", String.valueOf(System.currentTimeMillis()));
                for (int i = 1; i <= 11; i++) {
                    ShadowJniClient.put(push, "id" + i + "Data", p.optInt("id" + i + "Data", 1));
                }
            } else {
                ShadowJniClient.put(push, "CMD", CommandType.RECV_GET_AUTH.name());
                ShadowJniClient.put(push, "code", 1);
                ShadowJniClient.put(push, "serialNo", String.valueOf(System.currentTimeMillis()));
            }
            ShadowJniClient.put(push, "equipId", car.equipId);
            ShadowJniClient.put(push, "carNum", car.carNum);
            ShadowJniClient.put(push, "carPlate", car.plate);
            ShadowJniClient.put(push, "carServiceNo", car.device.has("serviceno") ? car.device.get("serviceno").getAsString() : "");
            ShadowJniClient.put(push, "ticket", Platform.hash(user, car.equipId));
            for (Map.Entry<String, String> e : grant.entrySet()) {
                ShadowJniClient.put(push, e.getKey(), e.getValue());
            }
            synchronized (platform) {
                if (!car.users.contains(user)) {
                    car.users.add(user);
                }
                car.grants.put(user, grant);
                platform.pushes.computeIfAbsent(user, k -> new ArrayList<>()).add(push.toString());
            }
        }
        ShadowJniClient.send(ShadowJniClient.reply(cmd, p, 1));
    }

    /**
     * DELETE_DEVICE_AUTH / DELETE_FRIEND_AUTH (owner only): the user named by authUUID loses the car,
     * and is told (RECV_DELETE_AUTH; for the new protocol's APPC_AUTHDEL_WIT_INFO,
     * WIT_TO_APPC_DELAUTH_NOTICE) at the next login.
     */
    static void revoke(CommandType cmd, JSONObject p, String phone, Platform.Car car, Platform platform) {
        Platform.Account user = platform.accountByUuid(p.optString("authUUID"));
        if (!phone.equals(car.owner) || user == null || !car.users.contains(user.phone)) {
            ShadowJniClient.fail(cmd, p, "0504_00"); // no right: the app's revoke shows 解除授权失败
            return;
        }
        if (cmd == CommandType.DELETE_FRIEND_AUTH || cmd == CommandType.APPC_AUTHDEL_WIT_INFO) {
            JSONObject push = new JSONObject();
            ShadowJniClient.put(push, "CMD", (cmd == CommandType.DELETE_FRIEND_AUTH
                    ? CommandType.RECV_DELETE_AUTH : CommandType.WIT_TO_APPC_DELAUTH_NOTICE).name());
            ShadowJniClient.put(push, "code", 1);
            ShadowJniClient.put(push, "equipId", car.equipId);
            ShadowJniClient.put(push, "carNum", car.carNum);
            synchronized (platform) {
                car.users.remove(user.phone);
                car.grants.remove(user.phone);
                platform.pushes.computeIfAbsent(user.phone, k -> new ArrayList<>()).add(push.toString());
            }
        }
        ShadowJniClient.send(ShadowJniClient.reply(cmd, p, 1));
    }

    /** Hands the pushes kept for an account to its session (just logged in). */
    static void deliverPushes(String phone, Platform platform) {
        List<String> waiting;
        synchronized (platform) {
            waiting = platform.pushes.remove(phone);
        }
        if (waiting != null) {
            for (String push : waiting) {
                SocketReturnMsg.onReturnMsg(push);
            }
        }
    }

    /** The fields of a device list entry that come from the user's grant. */
    static void grantFields(JsonObject entry, Map<String, String> grant) {
        if (grant != null) {
            entry.addProperty("auth_start_time", DateUtils.getDateFromString(grant.get("startValidTime")).getTime());
            entry.addProperty("auth_end_time", DateUtils.getDateFromString(grant.get("endValidTime")).getTime());
            entry.addProperty("ctrl_items", grant.get("controlLevel"));
        }
    }

    /** BIND_EQUIPMENT: equipId, carNum (VIN), carPlate. */
    static void bind(CommandType cmd, JSONObject p, String phone, Platform platform) {
        String equipId = p.optString("equipId");
        String vin = p.optString("carNum");
        String refusal = null;
        synchronized (platform) {
            Platform.Car car = platform.car(equipId, null);
            Platform.Car sameVin = platform.car(null, vin);
            if (phone == null || car == null) {
                refusal = "M05060101";
            } else if (car.owner != null && !car.owner.equals(phone)) {
                refusal = "M05060102";
            } else if (sameVin != null && sameVin != car) {
                refusal = "M05060104";
            } else {
                car.owner = phone;
                car.carNum = vin;
                car.plate = p.optString("carPlate");
            }
        }
        JSONObject r = ShadowJniClient.reply(cmd, p, refusal == null ? 1 : 0);
        if (refusal == null) {
            ShadowJniClient.put(r, "userKoData", Platform.hash(equipId, "KO").substring(0, 32).toUpperCase());
        } else {
            JSONObject check = new JSONObject();
            ShadowJniClient.put(check, "seq", "1");
            ShadowJniClient.put(check, "content", refusal);
            ShadowJniClient.put(check, "success", "0");
            ShadowJniClient.put(r, "checkList", new JSONArray().put(check));
        }
        ShadowJniClient.send(r);
    }

    /** UNBIND_EQUIPMENT (owner only): answered, then the box confirms with CAR_UNBIND and is free. */
    static void unbind(CommandType cmd, JSONObject p, String phone, Platform.Car car, Platform platform) {
        if (!phone.equals(car.owner)) {
            ShadowJniClient.fail(cmd, p, "0000_03");
            return;
        }
        ShadowJniClient.send(ShadowJniClient.reply(cmd, p, 1));
        synchronized (platform) {
            for (Platform.Account a : platform.accounts) {
                if (car.carNum.equals(a.defaultCar)) {
                    a.defaultCar = null;
                }
            }
            car.owner = null;
            car.users.clear();
        }
        JSONObject done = new JSONObject();
        ShadowJniClient.put(done, "CMD", CommandType.CAR_UNBIND.name());
        ShadowJniClient.put(done, "code", 1);
        ShadowJniClient.put(done, "equipId", car.equipId);
        ShadowJniClient.put(done, "carNum", car.carNum);
        ShadowJniClient.send(done);
    }
}
