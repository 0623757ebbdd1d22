// Stand-in for the platform's trip records (box-api /box/drivingdays.do, /box/drivingsegmemt.do, /box/drivinggps.do and
// openapi /veh/drop/driving/history): answers from and deletes in the platform's trips, each with its GPS fixes.
package com.velsabex.c1952d.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * A trip in Platform.trips has the fields of entry/DrivingSegmentEntry ("cnum", "starttime",
 * "endtime" as "yyyy-MM-dd HH:mm:ss", "mileage", ...) and "gps", its fixes as entry/GpsEntry
 * ("lng", "lat", "collecttime"). Callers hold the platform's lock.
 */
final class TripApi {
    private TripApi() {
    }

    private static List<JsonObject> trips(Platform platform, String cnum) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : platform.trips) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("cnum").getAsString().equals(cnum)) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparing((JsonObject t) -> t.get("starttime").getAsString()).reversed());
        return list;
    }

    /** GET_DRIVING_DATE: the days with trips, newest first, older than "date" when given, at most "count". */
    static JsonArray dates(Platform platform, Map<String, String> params) {
        TreeSet<String> days = new TreeSet<>(Comparator.reverseOrder());
        String before = params.get("date") == null ? "" : params.get("date");
        for (JsonObject t : trips(platform, params.get("cnum"))) {
            String day = t.get("starttime").getAsString().substring(0, 10);
            if (before.isEmpty() || day.compareTo(before) < 0) {
                days.add(day);
            }
        }
        int count = params.get("count") == null ? Integer.MAX_VALUE : Integer.parseInt(params.get("count"));
        JsonArray list = new JsonArray();
        for (String day : days) {
            if (list.size() < count) {
                list.add(day);
            }
        }
        return list;
    }

    /** GET_DRIVING_SEGMENTS: the trips begun on "date", newest first, without their fixes. */
    static JsonArray segments(Platform platform, Map<String, String> params) {
        JsonArray list = new JsonArray();
        for (JsonObject t : trips(platform, params.get("cnum"))) {
            if (t.get("starttime").getAsString().startsWith(params.get("date"))) {
                JsonObject s = t.deepCopy();
                s.remove("gps");
                list.add(s);
            }
        }
        return list;
    }

    /** GET_DRIVING_GPS: the car's fixes from "starttime" to "endtime", in time order. */
    static JsonArray gps(Platform platform, Map<String, String> params) {
        String from = params.get("starttime");
        String to = params.get("endtime");
        List<JsonObject> fixes = new ArrayList<>();
        for (JsonObject t : trips(platform, params.get("cnum"))) {
            for (JsonElement e : t.getAsJsonArray("gps")) {
                String time = e.getAsJsonObject().get("collecttime").getAsString();
                if (time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
                    fixes.add(e.getAsJsonObject());
                }
            }
        }
        fixes.sort(Comparator.comparing((JsonObject f) -> f.get("collecttime").getAsString()));
        JsonArray list = new JsonArray();
        fixes.forEach(list::add);
        return list;
    }

    /** DELETE_DRIVING_HISTORY: drops the car's trips lying within start_time..end_time; the number dropped. */
    static int delete(Platform platform, String phone, Map<String, String> params) {
        Platform.Car car = platform.car(null, params.get("cnum"));
        if (!platform.mayUse(phone, car)) {
            return -1;
        }
        int dropped = 0;
        for (JsonObject t : trips(platform, car.carNum)) {
            if (t.get("starttime").getAsString().compareTo(params.get("start_time")) >= 0
                    && t.get("endtime").getAsString().compareTo(params.get("end_time")) <= 0) {
                platform.trips.remove(t);
                dropped++;
            }
        }
        return dropped;
    }
}
