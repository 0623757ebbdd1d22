// Stand-in for the platform's sharing services (enterprises a car can be shared with, the shares of a car) and its
// per-account storage (/ext/storage, where the app keeps its list of authorised users): answers of the HTTPS and socket
// stand-ins for these jobs, read from and applied to the platform state.
package com.velsabex.c1952d.host;

import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.client.constant.CommandType;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.Map;

/**
 * Platform.enterprises holds the enterprises (dea_id, dea_name, service_desc, public_key, ...);
 * SHARE_EQUIPMENT adds a share of the car to Car.shares, UNSHARE_EQUIPMENT removes it, and
 * /veh/usr/share/info lists them. Storage records are kept per account, type and key.
 */
final class Shares {
    private Shares() {
    }

    static String answer(HttpMethodType type, Map<String, String> params, String phone, Platform platform) {
        switch (type) {
            case GET_ENTERPRISE_LIST: { // optional dea_name: the names containing it
                JsonArray list = new JsonArray();
                String name = params.get("dea_name");
                for (JsonObject e : platform.enterprises) {
                    if (name == null || e.get("dea_name").getAsString().contains(name)) {
                        list.add(e.deepCopy());
                    }
                }
                return PlatformApi.ok(type, list);
            }
            case GET_ENTERPRISE_DETINFO: {
                JsonObject e = enterprise(platform, params.get("dea_id"));
                return e == null ? PlatformApi.error(type.method, 404, "没有这家企业") : PlatformApi.ok(type, e.deepCopy());
            }
            case GET_ENTERPRISE_DETAIL: {
                Platform.Car car = platform.car(params.get("equip_id"), null);
                if (car == null || !phone.equals(car.owner)) {
                    return PlatformApi.error(type.method, 404, "没有这辆车");
                }
                JsonArray list = new JsonArray();
                car.shares.forEach(s -> list.add(s.deepCopy()));
                return PlatformApi.ok(type, list);
            }
            case GET_STORAGE_UPDATE: { // the JSON body is the record itself
                JsonObject record = new JsonObject();
                for (String key : new String[] {"type", "key", "info", "tsu"}) {
                    record.addProperty(key, params.get(key));
                }
                platform.storage.put(phone + "/" + record.get("type").getAsString() + "/" + record.get("key").getAsString(), record);
                return PlatformApi.ok(type, null);
            }
            case GET_STORAGE_INFO: {
                JsonObject record = platform.storage.get(phone + "/" + params.get("type") + "/" + params.get("key"));
                if (record == null) { // nothing stored yet: the record without info
                    record = new JsonObject();
                    record.addProperty("type", params.get("type"));
                    record.addProperty("key", params.get("key"));
                }
                return PlatformApi.ok(type, record.deepCopy());
            }
            default:
                return PlatformApi.error(type.method, 404, "not served: " + type.name());
        }
    }

    private static JsonObject enterprise(Platform platform, String id) {
        for (JsonObject e : platform.enterprises) {
            if (e.get("dea_id").getAsString().equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** SHARE_EQUIPMENT / UNSHARE_EQUIPMENT (owner only, control password checked by the caller): companyID. */
    static void share(CommandType cmd, JSONObject p, String phone, Platform.Car car, Platform platform) {
        String id = p.optString("companyID");
        JsonObject e = enterprise(platform, id);
        JsonObject held = null;
        for (JsonObject s : car.shares) {
            held = s.get("dea_id").getAsString().equals(id) ? s : held;
        }
        boolean sharing = cmd == CommandType.SHARE_EQUIPMENT;
        if (!phone.equals(car.owner) || e == null || (held == null) == !sharing) {
            ShadowJniClient.fail(cmd, p, "0000_03");
            return;
        }
        synchronized (platform) {
            if (sharing) {
                JsonObject s = new JsonObject();
                for (String key : new String[] {"dea_id", "dea_name", "public_key"}) {
                    s.add(key, e.get(key));
                }
                s.addProperty("share_starttime", p.optString("shareValidTimeStart"));
                s.addProperty("share_endtime", p.optString("shareValidTimeEnd"));
                s.addProperty("share_cancel_flag", "0");
                s.addProperty("share_type", "1");
                s.addProperty("share_status", "2");
                car.shares.add(s);
            } else {
                car.shares.remove(held);
            }
        }
        ShadowJniClient.send(ShadowJniClient.reply(cmd, p, 1));
    }
}
