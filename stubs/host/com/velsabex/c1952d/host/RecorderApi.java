// Stand-in for the platform's side of the driving recorder (the recorders that upload to it): the remote stream
// request over the engine socket (EngineSocket, types 060102 start / 060101 stop), the photo and short-video lists
// of the engine's HTTPS API (EngineHttpApi: box/filelist.do, box/delfile.do) and the file download of its file
// service (PlatformApi, sthp.*: manage_file.cgi); all answered from and changing the recorders kept in Platform.
package com.velsabex.c1952d.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stream: start (ACCOUNTID, ACTION the recorder, ACTIONID the stream host "ip:port", C the stream parameters, TID)
 * and stop (ACCOUNTID, TID the recorder) are answered with RSEQ (the request's SEQ), ST "0" done or "1" refused
 * (no login, or not a recorder of the user's cars), MSG and, for a start, LDID the recorder; the stream's state is
 * what the last request asked (a stop keeps the time, stoppedAt, as the screen's keep-alive may ask again after it). File list (devid,
 * extendarray jpg/mp4, size, page from 0): result 1 with the page of that type's files, 9 with no data when the
 * page is empty (parseGetFileListJson's fields). Delete (devid, extendarray, fileids, comma-separated): the files
 * go from the recorder; result 1, or 0 when none was there. Download (devid, fid; no session): the file's content,
 * a line of text naming it, as no real recording is kept.
 */
final class RecorderApi {
    private RecorderApi() {
    }

    /** The JSON body of the reply to a stream start or stop; login is {phone, session} of the connection, or null. */
    static byte[] stream(String type, byte[] body, String[] login) {
        JsonObject j = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        boolean start = "060102".equals(type);
        String dvrid = text(j, start ? "ACTION" : "TID");
        JsonObject r = new JsonObject();
        r.addProperty("RSEQ", text(j, "SEQ"));
        Platform platform = Platform.get();
        synchronized (platform) {
            if (login == null || mine(platform, login[0], dvrid) == null) {
                r.addProperty("ST", "1");
                r.addProperty("MSG", "没有这个行车记录仪");
                return r.toString().getBytes(StandardCharsets.UTF_8);
            }
            JsonObject s = platform.streams.computeIfAbsent(dvrid, k -> new JsonObject());
            s.addProperty("state", start ? "started" : "stopped");
            s.addProperty("account", text(j, "ACCOUNTID"));
            if (start) {
                s.addProperty("address", text(j, "ACTIONID"));
                s.addProperty("params", text(j, "C"));
            } else {
                s.addProperty("stoppedAt", String.valueOf(System.currentTimeMillis()));
            }
            r.addProperty("ST", "0");
            r.addProperty("MSG", "");
            if (start) {
                r.addProperty("LDID", dvrid);
            }
        }
        return r.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** box/filelist.do and box/delfile.do. */
    static String files(String path, Map<String, String> req) {
        Map<String, String> p = params(req.get("query"), req.get("body"));
        Platform platform = Platform.get();
        synchronized (platform) {
            JsonObject recorder = mine(platform, platform.sessionUser(p.get("sessionid")), p.get("devid"));
            if (recorder == null) {
                return answer(0, "没有这个行车记录仪", null);
            }
            String ext = "." + (p.get("extendarray") == null ? "" : p.get("extendarray")).toLowerCase();
            if (path.equals("/box/delfile.do")) {
                List<String> ids = Arrays.asList((p.get("fileids") == null ? "" : p.get("fileids")).split(","));
                int removed = 0;
                for (Iterator<JsonElement> it = recorder.getAsJsonArray("files").iterator(); it.hasNext(); ) {
                    JsonObject f = it.next().getAsJsonObject();
                    if (ids.contains(f.get("fileid").getAsString()) && name(f).endsWith(ext)) {
                        it.remove();
                        removed++;
                    }
                }
                return removed == 0 ? answer(0, "文件不存在", null) : answer(1, "", null);
            }
            int size = Integer.parseInt(p.getOrDefault("size", "10"));
            int first = Integer.parseInt(p.getOrDefault("page", "0")) * size;
            JsonArray page = new JsonArray();
            int n = 0;
            for (JsonElement e : recorder.getAsJsonArray("files")) {
                if (name(e.getAsJsonObject()).endsWith(ext) && n++ >= first && page.size() < size) {
                    page.add(e.deepCopy());
                }
            }
            return page.size() == 0 ? answer(9, "", null) : answer(1, "", page);
        }
    }

    /** manage_file.cgi?action=download_file&devid=..&fid=..: the file, or the platform's error answer. */
    static String download(Map<String, String> params) {
        Platform platform = Platform.get();
        synchronized (platform) {
            JsonObject recorder = platform.recorders.get(params.get("devid"));
            if ("download_file".equals(params.get("action")) && recorder != null) {
                for (JsonElement e : recorder.getAsJsonArray("files")) {
                    if (e.getAsJsonObject().get("fileid").getAsString().equals(params.get("fid"))) {
                        return "recording " + e.getAsJsonObject().get("filename").getAsString()
                                + " of recorder " + params.get("devid") + "\n";
                    }
                }
            }
            return answer(0, "文件不存在", null);
        }
    }

    /** The recorder dvrid if it belongs to one of the phone's cars, else null. */
    private static JsonObject mine(Platform platform, String phone, String dvrid) {
        JsonObject recorder = dvrid == null ? null : platform.recorders.get(dvrid);
        return recorder != null && platform.mayUse(phone, platform.car(recorder.get("equipid").getAsString(), null))
                ? recorder : null;
    }

    private static String name(JsonObject file) {
        return file.get("filename").getAsString().toLowerCase();
    }

    private static String text(JsonObject j, String key) {
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString() : "";
    }

    private static Map<String, String> params(String... texts) {
        Map<String, String> p = new HashMap<>();
        for (String text : texts) {
            for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
                String[] kv = pair.split("=", 2);
                p.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return p;
    }

    private static String answer(int result, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("result", result);
        r.addProperty("message", message);
        if (data != null) {
            r.add("data", data);
        }
        return r.toString();
    }
}
