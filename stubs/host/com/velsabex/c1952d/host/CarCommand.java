// Stand-in for the platform's car commands (the platform relays a control to the box and reports the new state):
// the socket stand-in's answers to status requests and controls, read from and applied to the platform state.
package com.velsabex.c1952d.host;

import com.velsabex.protocol.socket.client.constant.CommandType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Variants of a command (X, X_AUTH, OWER_X, USER_X) behave alike. Values follow the app's reading
 * of the status keys (logic/control, TourCarStatusFragment): 0101 doors locked when non-zero
 * (0x02020202), 0102 windows closed when 0, 0103 trunk closed when 1, 010B engine running when 1,
 * 0110 anti-theft lock on when 1. A control's "ctrl" is "1" to open/unlock and "0" to close/lock;
 * the reply's ctrlStatus is "1" when the part is now closed/locked, "0" when open.
 */
final class CarCommand {
    private CarCommand() {
    }

    static void run(CommandType cmd, JSONObject p, String phone, Platform.Car car, Platform platform) {
        switch (base(cmd.name())) {
            case "CAR_STATUS_REQUEST":
                status(cmd, p, car, platform);
                break;
            case "CAR_DOOR_LOCK_DATA":
                if (pwdOk(cmd, p, phone, car, platform)) {
                    boolean unlock = "1".equals(p.optString("ctrl"));
                    control(cmd, p, car, platform, unlock ? "0" : "1", "0101", unlock ? 0 : Platform.LOCKED);
                }
                break;
            case "CAR_WINDOWS_DATA":
                if (pwdOk(cmd, p, phone, car, platform)) {
                    boolean open = "1".equals(p.optString("ctrl"));
                    control(cmd, p, car, platform, open ? "0" : "1", "0102", open ? Platform.WINDOWS_OPEN : 0);
                }
                break;
            case "CAR_TRUNK_DATA":
                if (pwdOk(cmd, p, phone, car, platform)) {
                    boolean open = "1".equals(p.optString("ctrl"));
                    control(cmd, p, car, platform, open ? "0" : "1", "0103", open ? 0 : 1);
                }
                break;
            case "IGNITE_CAR":
                if (pwdOk(cmd, p, phone, car, platform)) {
                    car.ignitionDuration = p.optInt("ignition_duration");
                    car.ignitionTemperature = p.optInt("temperature");
                    Long antiTheft = platform.status(car, "0110");
                    if (antiTheft != null && antiTheft != 0) {
                        // code 0x0110 with no error list: the app's own message (EngineItem, OneKeyEngineItem)
                        ShadowJniClient.send(ShadowJniClient.reply(cmd, p, 0x0110));
                    } else if (Long.valueOf(1).equals(platform.status(car, "010B"))) {
                        ShadowJniClient.fail(cmd, p, "010B_01"); // already running: the app reads the state from it
                    } else if ("03".equals(p.optString("ignition_type"))) {
                        // one-key start: the app expects the doors unlocked as well
                        control(cmd, p, car, platform, null, "010B", 1, "0101", 0);
                    } else {
                        control(cmd, p, car, platform, null, "010B", 1);
                    }
                }
                break;
            case "FLAME_CAR":
                if (pwdOk(cmd, p, phone, car, platform)) {
                    if (p.has("flame_type")) {
                        // one-key stop also locks the doors and closes the windows
                        control(cmd, p, car, platform, null, "010B", 0, "0101", Platform.LOCKED, "0102", 0);
                    } else {
                        control(cmd, p, car, platform, null, "010B", 0);
                    }
                }
                break;
            case "CAR_POWER_ON":
                if (pwdOk(cmd, p, phone, car, platform)) {
                    // CarElectricityItem: ctrl "0" switches the power on (status 1), "1" off
                    boolean on = "0".equals(p.optString("ctrl"));
                    control(cmd, p, car, platform, on ? "1" : "0", "0111", on ? 1 : 0);
                }
                break;
            case "SEARCH_MY_CAR":
                if (pwdOk(cmd, p, phone, car, platform)) {
                    control(cmd, p, car, platform, null);
                }
                break;
            case "SET_CAR":
                if (p.has("carAction") && p.optInt("carAction") != 1) { // 01: the anti-theft lock
                    SettingCommand.run(cmd, p, phone, car, platform);
                } else {
                    setCar(cmd, p, phone, car, platform);
                }
                break;
            case "SET_CTL_PWD":
                if (!phone.equals(car.owner)) {
                    ShadowJniClient.fail(cmd, p, "0000_03");
                } else {
                    platform.setCtrlPwd(car, p.optString("ctrlNewPwd"), p.optString("ctrlPwdType"));
                    ShadowJniClient.send(ShadowJniClient.reply(cmd, p, 1));
                }
                break;
            case "CHANGE_CTL_PWD":
                if (pwdOk(cmd, p, phone, car, platform)) {
                    platform.setCtrlPwd(car, p.optString("ctrlNewPwd"), p.optString("ctrlPwdType"));
                    ShadowJniClient.send(ShadowJniClient.reply(cmd, p, 1));
                }
                break;
            case "GET_CONFIG_INFO_COM":
                // the KO (control key data) of a new-protocol box
                JSONObject ko = ShadowJniClient.reply(cmd, p, 1);
                ShadowJniClient.put(ko, "MSG", Platform.hash(car.equipId, "KO").substring(0, 32).toUpperCase());
                ShadowJniClient.send(ko);
                break;
            case "FAULT_CODE_CLEAR":
                CheckUp.clear(cmd, p, car, platform);
                break;
            case "SEARCH_SET":
            case "SET_REPAIR_TYPE":
            case "TIMING_START_QUERY":
            case "TIMING_START_SET":
            case "TIMING_START_CANCEL":
            case "GET_WIFI_SSID":
            case "SET_WIFI_SSID_PWD":
            case "GET_BLE_SSID":
            case "RVMODEL_QUERY":
            case "RVMODEL_SET":
                SettingCommand.run(cmd, p, phone, car, platform);
                break;
            case "UNBIND_EQUIPMENT":
                Devices.unbind(cmd, p, phone, car, platform);
                break;
            case "AUTH_TO_DEVICE":
            case "AUTH_TO_FRIEND":
            case "APP_AUTHTO_APPC_INFO": // the new protocol's grant: box and platform at once
                if (pwdOk(cmd, p, phone, car, platform)) {
                    Devices.authorise(cmd, p, phone, car, platform);
                }
                break;
            case "DELETE_DEVICE": // DELETE_DEVICE_AUTH
            case "DELETE_FRIEND": // DELETE_FRIEND_AUTH
            case "APPC_AUTHDEL_WIT_INFO": // the new protocol's revoke
                if (pwdOk(cmd, p, phone, car, platform)) {
                    Devices.revoke(cmd, p, phone, car, platform);
                }
                break;
            case "SHARE_EQUIPMENT":
            case "UNSHARE_EQUIPMENT":
                if (pwdOk(cmd, p, phone, car, platform)) {
                    Shares.share(cmd, p, phone, car, platform);
                }
                break;
            default:
                ShadowJniClient.fail(cmd, p, "0000_04");
                break;
        }
    }

    /** OWER_X, USER_X, X_AUTH -> X. */
    static String base(String name) {
        if (name.startsWith("OWER_") || name.startsWith("USER_")) {
            name = name.substring(5);
        }
        if (name.endsWith("_AUTH")) {
            name = name.substring(0, name.length() - 5);
        }
        return name;
    }

    static boolean pwdOk(CommandType cmd, JSONObject p, String phone, Platform.Car car, Platform platform) {
        if (!platform.hasCtrlPwd(car)) {
            ShadowJniClient.fail(cmd, p, "0501_00");
            return false;
        }
        int wrong = platform.checkCtrlPwd(car, phone, p.optString("ctrlPwd", null));
        if (wrong > 0) {
            ShadowJniClient.fail(cmd, p, String.format("0503_%02X", Math.min(wrong, 0xFF)));
            return false;
        }
        return true;
    }

    private static void status(CommandType cmd, JSONObject p, Platform.Car car, Platform platform) {
        JSONArray asked = p.optJSONArray("carStatusReqList");
        JSONArray list = new JSONArray();
        synchronized (platform) {
            if (asked == null) {
                for (String key : car.status.keySet()) {
                    list.put(platform.statusEntry(car, key));
                }
            } else {
                for (int i = 0; i < asked.length(); i++) {
                    String entry = platform.statusEntry(car, asked.optString(i).toUpperCase());
                    if (entry != null) {
                        list.put(entry);
                    }
                }
            }
        }
        JSONObject r = ShadowJniClient.reply(cmd, p, 1);
        ShadowJniClient.put(r, "carStatusReqList", list);
        ShadowJniClient.send(r);
    }

    /** Sets key/value pairs, then answers code 1 with ctrlStatus (when given) and the changed entries. */
    private static void control(CommandType cmd, JSONObject p, Platform.Car car, Platform platform,
                                String ctrlStatus, Object... keyValues) {
        JSONArray changed = new JSONArray();
        synchronized (platform) {
            for (int i = 0; i < keyValues.length; i += 2) {
                String key = (String) keyValues[i];
                platform.setStatus(car, key, ((Number) keyValues[i + 1]).longValue());
                changed.put(platform.statusEntry(car, key));
            }
        }
        JSONObject r = ShadowJniClient.reply(cmd, p, 1);
        if (ctrlStatus != null) {
            ShadowJniClient.put(r, "ctrlStatus", ctrlStatus);
        }
        if (changed.length() > 0) {
            ShadowJniClient.put(r, "carStatusReqList", changed);
        }
        ShadowJniClient.send(r);
    }

    /** Anti-theft lock (0110), owner only, no control password; ctrlStatus asks for the new value. Turning it on stops the engine. */
    private static void setCar(CommandType cmd, JSONObject p, String phone, Platform.Car car, Platform platform) {
        if (!phone.equals(car.owner)) {
            ShadowJniClient.fail(cmd, p, "0000_03");
            return;
        }
        int on = "1".equals(p.optString("ctrlStatus")) ? 1 : 0;
        JSONArray changed = new JSONArray();
        synchronized (platform) {
            platform.setStatus(car, "0110", on);
            changed.put(platform.statusEntry(car, "0110"));
            if (on == 1) {
                platform.setStatus(car, "010B", 0);
                changed.put(platform.statusEntry(car, "010B"));
            }
        }
        JSONObject r = ShadowJniClient.reply(cmd, p, 1);
        ShadowJniClient.put(r, "carResult", 1);
        ShadowJniClient.put(r, "ctrlStatus", on);
        ShadowJniClient.put(r, "carStatusReqList", changed);
        ShadowJniClient.send(r);
    }
}
