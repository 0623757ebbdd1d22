// Stand-in for the platform's setting commands (the platform relays them to the box and keeps what the box reports):
// repair mode, advanced actions, timed start and the car Wi-Fi, read from and applied to the platform state.
package com.velsabex.c1952d.host;

import com.velsabex.protocol.socket.client.constant.CommandType;

import org.json.JSONObject;

/**
 * Repair mode is status key 0113 (non-zero = on). The advanced actions are bits of one value
 * (SEARCH_SET carAction 00): bit 3 key protection, bit 2 Wi-Fi keeps the engine, bit 1 OBD
 * anti-theft; SET_CAR's carAction 4, 3, 2 sets them. The box keeps one timed start, as the
 * configData the app sends: "01" and the entry, or "00" when none is set.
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
            default:
                ShadowJniClient.fail(cmd, p, "0000_04");
                return;
        }
        ShadowJniClient.send(r);
    }
}
