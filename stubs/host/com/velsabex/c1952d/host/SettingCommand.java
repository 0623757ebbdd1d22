// Stand-in for the platform's setting commands (the platform relays them to the box and keeps what the box reports):
// repair mode, advanced actions, timed start, the car Wi-Fi, the BLE key and RV mode, read from and applied to the platform state.
package com.velsabex.c1952d.host;

import com.velsabex.protocol.socket.client.constant.CommandType;

import org.json.JSONObject;

/**
 * Repair mode is status key 0113 (non-zero = on). The advanced actions are bits of one value
 * (SEARCH_SET carAction 00): bit 3 key protection, bit 2 Wi-Fi keeps the engine, bit 1 OBD
 * anti-theft; SET_CAR's carAction 4, 3, 2 sets them. The box keeps one timed start, as the
 * configData the app sends: "01" and the entry, or "00" when none is set. RV mode before it was
 * ever set reads off, cycle and run time 10 minutes (the least the app's bars give).
 */
final class SettingCommand {
    private SettingCommand() {
    }

    static void run(CommandType cmd, JSONObject p, String phone, Platform.Car car, Platform platform) {
        JSONObject r = ShadowJniClient.reply(cmd, p, 1);
        switch (CarCommand.base(cmd.name())) {
            case "SEARCH_SET": {
                int action = p.optInt("carAction");
                Long repair = platform.status(car, "0113");
                ShadowJniClient.put(r, "carAction", action);
                ShadowJniClient.put(r, "ctrlStatus", action == 7 ? (repair != null && repair != 0 ? 1 : 0) : car.advanced);
                break;
            }
            case "SET_REPAIR_TYPE":
                if (!phone.equals(car.owner)) {
                    ShadowJniClient.fail(cmd, p, "0000_03");
                    return;
                }
                platform.setStatus(car, "0113", p.optInt("ctrl"));
                ShadowJniClient.put(r, "ctrlStatus", p.optInt("ctrl"));
                break;
            case "SET_CAR": {
                int action = p.optInt("carAction");
                int bit = 1 << (action - 1);
                synchronized (platform) {
                    car.advanced = "1".equals(p.optString("ctrlStatus")) ? car.advanced | bit : car.advanced & ~bit;
                }
                ShadowJniClient.put(r, "carResult", 1);
                ShadowJniClient.put(r, "carAction", action);
                ShadowJniClient.put(r, "ctrlStatus", (car.advanced & bit) != 0 ? 1 : 0);
                break;
            }
            case "TIMING_START_QUERY":
                ShadowJniClient.put(r, "configData", car.timingStart == null ? "00" : car.timingStart);
                break;
            case "TIMING_START_SET":
            case "TIMING_START_CANCEL":
                if (!CarCommand.pwdOk(cmd, p, phone, car, platform)) {
                    return;
                }
                synchronized (platform) {
                    car.timingStart = cmd.name().endsWith("SET") ? p.optString("configData") : null;
                }
                break;
            case "GET_WIFI_SSID":
                synchronized (platform) {
                    ShadowJniClient.put(r, "wifiSSID", car.device.get("ssid_name").getAsString());
                    ShadowJniClient.put(r, "wifiPwd", car.device.get("ssid_pwd").getAsString());
                }
                break;
            case "SET_WIFI_SSID_PWD":
                if (!CarCommand.pwdOk(cmd, p, phone, car, platform)) {
                    return;
                }
                synchronized (platform) {
                    car.device.addProperty("ssid_name", p.optString("wifiSSID"));
                    car.device.addProperty("ssid_pwd", p.optString("wifiPwd"));
                    ShadowJniClient.put(r, "wifiSSID", p.optString("wifiSSID"));
                    ShadowJniClient.put(r, "wifiPwd", p.optString("wifiPwd"));
                }
                break;
            case "GET_BLE_SSID":
                synchronized (platform) {
                    if ("0000".equals(car.device.get("ble_support").getAsString()) || car.bleName == null) {
                        r = ShadowJniClient.reply(cmd, p, 0); // a box without a BLE key
                    } else {
                        ShadowJniClient.put(r, "bleSSID", car.bleName);
                        ShadowJniClient.put(r, "blePwd", car.blePwd);
                    }
                }
                break;
            case "RVMODEL_SET":
                if (!CarCommand.pwdOk(cmd, p, phone, car, platform)) {
                    return;
                }
                synchronized (platform) {
                    car.rvMode = new com.google.gson.JsonObject();
                    car.rvMode.addProperty("valid", p.optInt("valid"));
                    car.rvMode.addProperty("startValidTime", p.optString("startValidTime"));
                    car.rvMode.addProperty("endValidTime", p.optString("endValidTime"));
                    car.rvMode.addProperty("cycleTime", p.optInt("cycleMinutes"));
                    car.rvMode.addProperty("runTime", p.optInt("powonMinutes"));
                }
                // fall through: the box answers with the mode it now keeps
            case "RVMODEL_QUERY":
                synchronized (platform) {
                    com.google.gson.JsonObject rv = car.rvMode;
                    ShadowJniClient.put(r, "valid", rv == null ? 0 : rv.get("valid").getAsInt());
                    ShadowJniClient.put(r, "startValidTime", rv == null ? "" : rv.get("startValidTime").getAsString());
                    ShadowJniClient.put(r, "endValidTime", rv == null ? "" : rv.get("endValidTime").getAsString());
                    ShadowJniClient.put(r, "cycleTime", rv == null ? 10 : rv.get("cycleTime").getAsInt());
                    ShadowJniClient.put(r, "runTime", rv == null ? 10 : rv.get("runTime").getAsInt());
                }
                break;
            default:
                ShadowJniClient.fail(cmd, p, "0000_04");
                return;
        }
        ShadowJniClient.send(r);
    }
}
