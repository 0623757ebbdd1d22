// Stand-in for the platform's HTTPS API of the "me" tab (user info, plate, messages, feedback, app version,
// sales adviser, unbinding applications, insurance policies and applications), its file upload service and the insurer's file service: answers from and changes the platform state, called by PlatformApi.answer.
package com.velsabex.c1952d.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MeApi {
    private static final List<String> INFO_KEYS = Arrays.asList("username", "gender", "birthday", "email",
            "weixin", "idcard", "qq");

    /** A message of the account's message centre, with the fields of entry/MsgListEntry_New. */
    static class Message {
        String msgid;
        String phone;
        String content;
        String occurtime;
        /** warningremind, accidentremind, parkingstatusremind, burglaralarmremind, keyalarmremind; tsposp: a push page */
        String type;
        String isread = "0";
        /** tsposp only: the title and text of the page GET_MSG gives. */
        String title;
        String msgText;
    }

    /** One line of the feedback conversation (entry/FeedbackInfoEntry): type "0" the user, "1" the service. */
    static class Feedback {
        String phone;
        String content;
        String type;
        String timestamp;
    }

    private MeApi() {
    }

    /** Another phone logs in with the account (its earlier sessions end). */
    public static void loginElsewhere(String phone, String password) {
        Platform.get().login(phone, Platform.hash(phone, password), null);
    }

    /** The platform publishes a new app version. */
    public static void publishAppVersion(String version) {
        Platform platform = Platform.get();
        synchronized (platform) {
            platform.appVersion.addProperty("version", version);
        }
    }

    static String answer(HttpMethodType type, Map<String, String> params, String phone, Platform platform) {
        Platform.Account account = platform.account(phone);
        switch (type) {
            case SET_USER_INFO:
                for (String key : INFO_KEYS) {
                    if (params.containsKey(key)) {
                        account.info.put(key, params.get(key));
                    }
                }
                return PlatformApi.ok(type, null);
            case SET_CAR_PLATE: {
                Platform.Car car = platform.car(null, params.get("cnum"));
                if (car == null || !phone.equals(car.owner)) {
                    return PlatformApi.error(type.method, 0, "车牌修改失败");
                }
                car.plate = params.get("plate");
                return PlatformApi.ok(type, null);
            }
            case GET_MSG_COUNT: {
                int count = 0;
                for (Message m : platform.messages) {
                    count += phone.equals(m.phone) && "0".equals(m.isread) ? 1 : 0;
                }
                JsonObject data = new JsonObject();
                data.addProperty("count", String.valueOf(count));
                return PlatformApi.ok(type, data);
            }
            case GET_MSG_LIST: {
                List<Message> mine = new ArrayList<>();
                for (Message m : platform.messages) {
                    if (phone.equals(m.phone)) {
                        mine.add(m);
                    }
                }
                mine.sort((a, b) -> b.occurtime.compareTo(a.occurtime));
                int size = Integer.parseInt(params.getOrDefault("size", "10"));
                int page = Integer.parseInt(params.getOrDefault("page", "0"));
                JsonArray list = new JsonArray();
                for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) {
                    Message m = mine.get(i);
                    JsonObject o = new JsonObject();
                    o.addProperty("msgid", m.msgid);
                    o.addProperty("content", m.content);
                    o.addProperty("occurtime", m.occurtime);
                    o.addProperty("type", m.type);
                    o.addProperty("isread", m.isread);
                    list.add(o);
                }
                return PlatformApi.ok(type, list);
            }
            case DELETE_MSG:
            case SET_MSG_READ: {
                List<String> ids = Arrays.asList(params.getOrDefault("msgids", "").split(","));
                platform.messages.removeIf(m -> type == HttpMethodType.DELETE_MSG && phone.equals(m.phone) && ids.contains(m.msgid));
                for (Message m : platform.messages) {
                    if (phone.equals(m.phone) && ids.contains(m.msgid)) {
                        m.isread = "1";
                    }
                }
                return PlatformApi.ok(type, null);
            }
            case GET_MSG:
                for (Message m : platform.messages) {
                    if (phone.equals(m.phone) && m.msgid.equals(params.get("msg_id"))) {
                        JsonObject extend = new JsonObject();
                        extend.addProperty("msgText", m.msgText);
                        JsonObject value = new JsonObject();
                        value.add("extenddata", extend);
                        JsonObject data = new JsonObject();
                        data.addProperty("title", m.title);
                        data.addProperty("push_type", m.type);
                        data.addProperty("value", value.toString());
                        return PlatformApi.ok(type, data);
                    }
                }
                return PlatformApi.error(type.method, 404, "消息不存在");
            case GET_FEEDBACK_INFOS: {
                String before = params.getOrDefault("timestamp", "");
                List<Feedback> mine = new ArrayList<>();
                for (Feedback f : platform.feedback) {
                    if (phone.equals(f.phone) && (before.isEmpty() || f.timestamp.compareTo(before) < 0)) {
                        mine.add(f);
                    }
                }
                int size = Integer.parseInt(params.getOrDefault("pagesize", "10"));
                JsonArray list = new JsonArray();
                for (Feedback f : mine.subList(Math.max(0, mine.size() - size), mine.size())) {
                    list.add(feedbackEntry(f));
                }
                return PlatformApi.ok(type, list);
            }
            case FEEDBACK: {
                String content = params.getOrDefault("content", "");
                if (content.trim().isEmpty()) {
                    return PlatformApi.error(type.method, 0, "反馈内容不能为空");
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                platform.feedback.add(feedback(phone, content, "0", now));
                Feedback reply = feedback(phone, "感谢您的反馈，我们会尽快处理。", "1", now);
                platform.feedback.add(reply);
                return PlatformApi.ok(type, feedbackEntry(reply));
            }
            case GET_APP_VERSION:
                return PlatformApi.ok(type, platform.appVersion.deepCopy());
            case GET_CAR_ADVISER_INFO: {
                Platform.Car car = platform.car(params.get("ei"), null);
                if (!platform.mayUse(phone, car) || !platform.advisers.containsKey(car.equipId)) {
                    return PlatformApi.error(type.method, 404, "没有顾问信息");
                }
                return PlatformApi.ok(type, platform.advisers.get(car.equipId).deepCopy());
            }
            case GET_INSURE: {
                JsonArray lists = new JsonArray();
                for (JsonObject policy : platform.policies) {
                    if (policy.get("cnum").getAsString().equals(params.get("cnum")) && platform.mayUse(phone, platform.car(null, params.get("cnum")))) {
                        lists.add(policy.deepCopy());
                    }
                }
                JsonObject data = new JsonObject();
                data.add("lists", lists);
                return PlatformApi.ok(type, data);
            }
            case POST_APPLYFORUNBUNDLING: {
                JsonObject form = new JsonObject();
                params.forEach(form::addProperty);
                if (!uploaded(platform, params, "idCardFrontPhotoId", "idCardBackPhotoId", "vehPhotoId", "reasonPhotoId")) {
                    return PlatformApi.error(type.method, 400, "请上传照片");
                }
                String applyId = "U" + String.format("%04d", platform.unbindApplications.size() + 1);
                form.addProperty("applyId", applyId);
                form.addProperty("phone", phone);
                platform.unbindApplications.add(form);
                return applied(type, applyId);
            }
            case POST_APPLYFORINSURE: {
                if (!uploaded(platform, params, "idCardFrontPhotoId", "idCardBackPhotoId", "vehPhotoId")) {
                    return PlatformApi.error(type.method, 400, "请上传照片");
                }
                // the application is listed as a policy in processing (status -1) under its apply id
                String applyId = "I" + String.format("%04d", platform.policies.size() + 1);
                JsonObject policy = new JsonObject();
                policy.addProperty("cnum", params.getOrDefault("cnum", ""));
                policy.addProperty("policyholder", params.getOrDefault("name", ""));
                policy.addProperty("policyid", applyId);
                policy.addProperty("status", -1);
                policy.addProperty("starttime", params.getOrDefault("startTime", ""));
                policy.addProperty("endtime", params.getOrDefault("endTime", ""));
                policy.add("fileid", com.google.gson.JsonNull.INSTANCE);
                platform.policies.add(policy);
                return applied(type, applyId);
            }
            default:
                return null;
        }
    }

    /**
     * The file service (upload.example/upload_file.cgi, multipart): keeps the file's owner, name
     * and size under a new FileID; answers in its "key=value<br>" lines, Result 0 on success.
     */
    static String upload(Platform platform, String body) {
        Matcher file = Pattern.compile("name=\"uploadfile\"; filename=\"([^\"]*)\"").matcher(body == null ? "" : body);
        if (!file.find()) {
            return "Result=1<br>\nMessage=没有文件<br>\n";
        }
        synchronized (platform) {
            JsonObject entry = new JsonObject();
            entry.addProperty("filename", file.group(1));
            entry.addProperty("devid", part(body, "devid"));
            entry.addProperty("filesize", part(body, "filesize"));
            String id = "F" + String.format("%04d", platform.files.size() + 1);
            platform.files.put(id, entry);
            return "Result=0<br>\nMessage=上传成功<br>\nFileID=" + id + "<br>\n";
        }
    }

    /** The insurer's file service (insurance-files.example/manage_file.cgi): a policy's file, as a small PDF. */
    static String policyFile(Platform platform, String fileId) {
        synchronized (platform) {
            for (JsonObject policy : platform.policies) {
                if (policy.has("fileid") && policy.get("fileid").getAsString().equals(fileId)) {
                    return "%PDF-1.4\n% policy " + policy.get("policyid").getAsString() + " of "
                            + policy.get("policyholder").getAsString() + "\n%%EOF\n";
                }
            }
        }
        return "";
    }

    private static String part(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\"\r?\n(?:[^\r\n]+\r?\n)*\r?\n([^\r\n]*)").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    /** True when each named parameter is the id of a file uploaded to the platform. */
    private static boolean uploaded(Platform platform, Map<String, String> params, String... keys) {
        for (String key : keys) {
            if (!platform.files.containsKey(params.getOrDefault(key, ""))) {
                return false;
            }
        }
        return true;
    }

    /** The answer to an accepted application. */
    private static String applied(HttpMethodType type, String applyId) {
        JsonObject data = new JsonObject();
        data.addProperty("result", true);
        data.addProperty("applyId", applyId);
        data.addProperty("message", "");
        return PlatformApi.ok(type, data);
    }

    private static Feedback feedback(String phone, String content, String type, String timestamp) {
        Feedback f = new Feedback();
        f.phone = phone;
        f.content = content;
        f.type = type;
        f.timestamp = timestamp;
        return f;
    }

    private static JsonObject feedbackEntry(Feedback f) {
        JsonObject o = new JsonObject();
        o.addProperty("content", f.content);
        o.addProperty("type", f.type);
        o.addProperty("timestamp", f.timestamp);
        return o;
    }
}
