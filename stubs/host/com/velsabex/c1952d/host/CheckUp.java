// Stand-in for the platform's car check-up (box-api /box/cardiagnosis.do) and the box's fault code clearing
// (socket FAULT_CODE_CLEAR): the report is computed from the car's ECUs and status, clearing changes them.
package com.velsabex.c1952d.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velsabex.protocol.socket.client.constant.CommandType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The report has the fields of entry/TestReportEntry: "partlist" names the ECUs holding a fault
 * code, "itemlist" the status values out of range (battery under 11.5 V, service due within
 * 200 km), "errorcodelist" every ECU read; the score loses 15 per faulty ECU and 10 per item.
 */
final class CheckUp {
    private CheckUp() {
    }

    static JsonObject report(Platform platform, Platform.Car car) {
        JsonArray parts = new JsonArray();
        for (JsonElement e : car.ecus) {
            if ("1".equals(e.getAsJsonObject().get("fault").getAsString())) {
                parts.add(name(e.getAsJsonObject().get("ecuname").getAsString()));
            }
        }
        JsonArray items = new JsonArray();
        Long battery = platform.status(car, "0010");
        if (battery != null && battery < 11500) {
            items.add(name("电瓶电压偏低"));
        }
        Long service = platform.status(car, "0024");
        if (service != null && service / 10 <= 200) {
            items.add(name("保养里程已不足200km"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.addProperty("score", String.valueOf(Math.max(0, 100 - 15 * parts.size() - 10 * items.size())));
        r.addProperty("message", "");
        r.add("partlist", parts);
        r.add("itemlist", items);
        r.add("errorcodelist", car.ecus.deepCopy());
        return r;
    }

    private static JsonObject name(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        return o;
    }

    /**
     * FAULT_CODE_CLEAR: the box clears the codes of the ECUs in "ctrl" while the engine runs,
     * reporting optimizeStatus 5 (started) and then 6 (done), or 4 (failed) when it is off.
     */
    static void clear(CommandType cmd, JSONObject p, Platform.Car car, Platform platform) {
        JSONObject started = ShadowJniClient.reply(cmd, p, 1);
        ShadowJniClient.put(started, "optimizeStatus", 5);
        ShadowJniClient.send(started);
        boolean running;
        synchronized (platform) {
            Long engine = platform.status(car, "010B");
            running = engine != null && engine == 1;
            JSONArray ids = p.optJSONArray("ctrl");
            for (int i = 0; running && ids != null && i < ids.length(); i++) {
                for (JsonElement e : car.ecus) {
                    if (e.getAsJsonObject().get("ecuid").getAsString().equals(ids.optString(i))) {
                        e.getAsJsonObject().addProperty("fault", "0");
                    }
                }
            }
        }
        JSONObject done = ShadowJniClient.reply(cmd, p, 1);
        ShadowJniClient.put(done, "optimizeStatus", running ? 6 : 4);
        ShadowJniClient.send(done);
    }
}
