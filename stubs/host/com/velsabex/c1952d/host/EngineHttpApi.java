// Stand-in for the older engine's HTTPS API (sdk.http.HttpURLAndAPIId, https://platform.api.example/...): the same
// platform's box API that PlatformApi serves for box-api.service.example, answered from the same state.
package com.velsabex.c1952d.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Each path is answered as the box API's path of the same name ({"result":1,"message":"","data":...}, the shape
 * sdk.http.HttpJsonParse reads); updatedefaultcar.do is that API's setdefaultcar.do. The equipment list gives
 * every field HttpJsonParse.parseGetEquipListJson requires, empty where the platform keeps none, and the message
 * list those of parseGetMsgListJson; the feedback page comes newest first, as FeedbackActivity reads it. The paths
 * that API lacks are answered by OtherMeApi.
 */
final class EngineHttpApi {
    private EngineHttpApi() {
    }

    static String route(Map<String, String> req) {
        String path = "/" + req.get("path").replaceFirst("^/+", "");
        String device = EngineDevices.route(path, req); // binding, unbinding, a box's details
        if (device != null) {
            return device;
        }
        if ("/box/filelist.do".equals(path) || "/box/delfile.do".equals(path)) { // the driving recorder's files (RecorderApi)
            return RecorderApi.files(path, req);
        }
        if ("/box/hasnewfeedback.do".equals(path)) { // the other version's "me" tab (OtherMeApi)
            return OtherMeApi.hasNewFeedback(req);
        } else if ("/getupdateinfo2.do".equals(path)) {
            return OtherMeApi.updateInfo();
        }
        Map<String, String> box = new HashMap<>(req);
        box.put("host", "box-api.service.example");
        box.put("path", "/updatedefaultcar.do".equals(path) ? "/box/setdefaultcar.do" : path);
        String answer = PlatformApi.route(box);
        if ("/box/feedbacklist.do".equals(path) || "/box/feedback.do".equals(path)) {
            OtherMeApi.feedbackRead(req); // the conversation as the screen now shows it
        }
        if ("/box/feedbacklist.do".equals(path)) {
            return OtherMeApi.newestFirst(answer);
        }
        boolean messages = "/box/messagehistory.do".equals(path);
        if (!"/box/carequiplist.do".equals(path) && !messages) {
            return answer;
        }
        JsonObject r = JsonParser.parseString(answer).getAsJsonObject();
        if (r.has("data") && r.get("data").isJsonArray()) {
            JsonArray list = r.getAsJsonArray("data");
            for (JsonElement e : list) {
                for (String key : messages ? new String[] {"cnum", "source"} : new String[] {"brand", "engine", "plate", "ctlpwdtype"}) {
                    JsonObject o = e.getAsJsonObject();
                    if (!o.has(key) || o.get(key).isJsonNull()) {
                        o.addProperty(key, "");
                    }
                }
            }
        }
        return r.toString();
    }
}
