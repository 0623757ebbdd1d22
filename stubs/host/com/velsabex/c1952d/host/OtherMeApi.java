// Stand-in for the older engine's "me" tab calls that the box API of PlatformApi has no path for
// (box/hasnewfeedback.do, getupdateinfo2.do), and the order its feedback page comes in: answered from and
// changing the same platform state; called by EngineHttpApi.
package com.velsabex.c1952d.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OtherMeApi {
    private OtherMeApi() {
    }

    /** The account of the request's sessionid (form body or query), or null. */
    private static String phone(Map<String, String> req) {
        Matcher m = Pattern.compile("(?:^|&)sessionid=([^&]*)")
                .matcher((req.get("body") == null ? "" : req.get("body")) + "&" + req.get("query"));
        return m.find() ? Platform.get().sessionUser(m.group(1)) : null;
    }

    private static String answer(int result, String message, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("result", result);
        r.addProperty("message", message);
        r.add("data", data);
        return r.toString();
    }

    /** The service's replies later than the conversation the user last read (parseHasNewFeedbackJson: data.count). */
    static String hasNewFeedback(Map<String, String> req) {
        String phone = phone(req);
        if (phone == null) {
            return answer(0, "登录已失效，请重新登录", null);
        }
        Platform platform = Platform.get();
        synchronized (platform) {
            String seen = platform.feedbackSeen.getOrDefault(phone, "");
            int count = 0;
            for (MeApi.Feedback f : platform.feedback) {
                count += phone.equals(f.phone) && "1".equals(f.type) && f.timestamp.compareTo(seen) > 0 ? 1 : 0;
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", String.valueOf(count));
            return answer(1, "", data);
        }
    }

    /** The user fetched the conversation: what it holds so far is read. */
    static void feedbackRead(Map<String, String> req) {
        String phone = phone(req);
        Platform platform = Platform.get();
        synchronized (platform) {
            for (MeApi.Feedback f : platform.feedback) {
                if (f.phone.equals(phone) && f.timestamp.compareTo(platform.feedbackSeen.getOrDefault(phone, "")) > 0) {
                    platform.feedbackSeen.put(phone, f.timestamp);
                }
            }
        }
    }

    /** A feedback page (the box API's, oldest first) newest first. */
    static String newestFirst(String answer) {
        JsonObject r = JsonParser.parseString(answer).getAsJsonObject();
        if (r.has("data") && r.get("data").isJsonArray()) {
            JsonArray page = r.getAsJsonArray("data");
            JsonArray reversed = new JsonArray();
            for (int i = page.size() - 1; i >= 0; i--) {
                reversed.add(page.get(i));
            }
            r.add("data", reversed);
        }
        return r.toString();
    }

    /** The version the platform publishes (asked without a session; parseGetAppUpdateInfoJson's fields). */
    static String updateInfo() {
        Platform platform = Platform.get();
        synchronized (platform) {
            return answer(1, "", platform.appVersion.deepCopy());
        }
    }
}
