// Stand-in for the platform's HTTPS API (box-api / openapi / rps-api .service.example and the load balancers
// master-lb / slave-lb .vendor.example): an HttpsServer on 127.0.0.1:443 that answers from the platform state.
package com.velsabex.c1952d.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * Requests are routed by host and path to the HttpMethodType constant they belong to; its method
 * picks the envelope: 1 {"result":1,"message":"","data":...}, 2 {"code":200,...}, 5
 * {"code":"200",...,"data":"..."}. Every answer has HTTP status 200 (the app reads error bodies
 * only that way); failures carry no "data". All calls but the load balancer's and the SMS code's
 * (GET_SMS_PASSWORD, CHECK_LOGIN_SMS) need a live session (query/form "sessionid", header or
 * parameter "access_token").
 *
 * The server is started once per JVM, from the copy of this class in the system class loader when
 * there is one, and hands each request, as a Map of JDK types, to the router of the latest
 * start() caller; so a second Robolectric sandbox gets its own platform behind the same port.
 */
public final class PlatformApi {
    public static final String KEYSTORE_PROPERTY = "platform.keystore";
    public static final String DEFAULT_KEYSTORE = "stubs/host/platform.p12";
    /** The loopback address to serve on; the hosts file given to the JVM maps the names to it. */
    private static final String ADDRESS = System.getProperty("platform.address", "127.0.0.1");
    private static final String[] SUITES = {
        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384"};
    private static final List<String> SETTING_KEYS = Arrays.asList("saferemind", "warningremind",
            "accidentremind", "ignitionduration", "parkingstatusremind", "burglaralarmremind",
            "keyalarmremind", "temperature", "profilephoto");

    private static HttpsServer server;
    private static volatile Function<Map<String, String>, String> router;

    private PlatformApi() {
    }

    /** Starts the server if this JVM has none yet and points it at this class loader's platform. */
    public static void start() {
        Function<Map<String, String>, String> mine = PlatformApi::route;
        try {
            Class<?> owner;
            try {
                owner = Class.forName(PlatformApi.class.getName(), true, ClassLoader.getSystemClassLoader());
            } catch (ClassNotFoundException e) {
                owner = PlatformApi.class;
            }
            owner.getMethod("serve", Function.class).invoke(null, mine);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start the platform HTTPS stand-in", e);
        }
    }

    /** Used through start(): JDK types only, so that any class loader's copy can call it. */
    public static synchronized void serve(Function<Map<String, String>, String> route) throws IOException, GeneralSecurityException {
        router = route;
        if (server != null) {
            return;
        }
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        } catch (java.net.BindException e) {
            throw new IOException(ADDRESS + ":443 is taken (is another JVM running the stand-ins?)", e);
        }
        s.setHttpsConfigurator(new HttpsConfigurator(sslContext()) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters sp = getSSLContext().getDefaultSSLParameters();
                sp.setProtocols(new String[] {"TLSv1.2"});
                sp.setCipherSuites(SUITES);
                params.setSSLParameters(sp);
            }
        });
        s.createContext("/", PlatformApi::exchange);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-https");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        com.sun.net.httpserver.HttpServer files = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
        files.createContext("/", PlatformApi::exchange); // the file upload service (upload.example) also answers plain HTTP
        files.setExecutor(s.getExecutor());
        files.start();
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty(KEYSTORE_PROPERTY, DEFAULT_KEYSTORE)))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLSv1.2", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().endsWith(".png")) { // a picture the seed links to (Pictures)
            Pictures.send(ex);
            return;
        }
        byte[] out;
        try {
            Map<String, String> req = new HashMap<>();
            req.put("host", ex.getRequestHeaders().getFirst("Host"));
            req.put("method", ex.getRequestMethod());
            req.put("path", ex.getRequestURI().getRawPath());
            req.put("query", ex.getRequestURI().getRawQuery());
            req.put("contentType", ex.getRequestHeaders().getFirst("Content-Type"));
            req.put("accessToken", ex.getRequestHeaders().getFirst("access_token"));
            req.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            out = router.apply(req).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            out = ("{\"result\":0,\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- routing (runs in the class loader of the start() caller) ----

    static String route(Map<String, String> req) {
        String host = req.get("host") == null ? "" : req.get("host").toLowerCase().replaceFirst(":\\d+$", "");
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(req.get("query"), params);
        String contentType = req.get("contentType") == null ? "" : req.get("contentType");
        String body = req.get("body");
        if (contentType.contains("json") && body != null && body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                params.putIfAbsent(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parseQuery(body, params);
        }
        if (host.startsWith("master-lb.") || host.startsWith("slave-lb.")) {
            return loadBalancer();
        }
        if (host.startsWith("upload.")) {
            return MeApi.upload(Platform.get(), body);
        }
        if (host.startsWith("sthp.")) { // the driving recorder's file service (RecorderApi)
            return RecorderApi.download(params);
        }
        if (host.startsWith("platform.api.")) { // the older engine's box API (EngineHttpApi)
            return EngineHttpApi.route(req);
        }
        if (host.startsWith("insurance-files.")) {
            return MeApi.policyFile(Platform.get(), params.get("fid"));
        }
        HttpMethodType type = find(host, req.get("path"), req.get("method"), contentType);
        if (type == null) {
            return error(1, 404, "not served: " + host + req.get("path"));
        }
        Platform platform = Platform.get();
        if (type == HttpMethodType.GET_SMS_PASSWORD) {
            return platform.sendSmsCode(params.get("phonenum"), "1".equals(params.get("type")) // the older engine asks with "3"
                    || "3".equals(params.get("type"))) == null
                    ? error(type.method, 404, "账号不存在") : ok(type, null);
        }
        if (type == HttpMethodType.CHECK_LOGIN_SMS) {
            return platform.checkSmsCode(params.get("phonenum"), params.get("loginsmspwd"))
                    ? ok(type, null) : error(type.method, 403, "验证码错误");
        }
        String open = SettingApi.withoutSession(type, params, platform);
        if (open != null) {
            return open;
        }
        if (type == HttpMethodType.REGISTER_USER) {
            return Devices.register(type, params, platform);
        }
        String phone = platform.sessionUser(first(params.get("sessionid"), req.get("accessToken"), params.get("access_token")));
        if (phone == null) {
            return error(type.method, 401, "登录已失效，请重新登录");
        }
        synchronized (platform) {
            return answer(type, params, phone, platform);
        }
    }

    /** The constant whose URL is this host and path; GET picks method 2, JSON POST 5, other POST 1. */
    private static HttpMethodType find(String host, String path, String method, String contentType) {
        String url = "https://" + host + (path == null ? "" : path);
        HttpMethodType found = null;
        for (HttpMethodType t : HttpMethodType.values()) {
            if (!url.equals(t.URL)) {
                continue;
            }
            int wanted = "GET".equals(method) ? 2 : contentType.contains("json") ? 5 : 1;
            if (found == null || t.method == wanted) {
                found = t;
            }
        }
        return found;
    }

    private static String answer(HttpMethodType type, Map<String, String> params, String phone, Platform platform) {
        Platform.Account account = platform.account(phone);
        Platform.Car car;
        switch (type) {
            case GET_USER_INFO:
                return ok(type, new Gson().toJsonTree(account.info));
            case GET_USER_SETTING: {
                JsonObject data = new JsonObject();
                String wanted = params.get("settings");
                for (String key : wanted == null ? SETTING_KEYS : Arrays.asList(wanted.split(","))) {
                    String value = account.settings.get(key.trim());
                    data.addProperty(key.trim(), value == null ? "" : value);
                }
                return ok(type, data);
            }
            case UPDATE_USER_SETTING:
                for (String key : SETTING_KEYS) {
                    if (params.containsKey(key)) {
                        account.settings.put(key, params.get(key));
                    }
                }
                return ok(type, null);
            case GET_CAR_EQUIP_LIST: {
                JsonArray list = new JsonArray();
                for (Platform.Car c : platform.carsOf(phone)) {
                    list.add(equipEntry(platform, account, c));
                }
                return ok(type, list);
            }
            case SET_DEFAULT_CAR:
                car = platform.car(null, params.get("cnum"));
                if (!platform.mayUse(phone, car)) {
                    return error(type.method, 404, "没有这辆车");
                }
                account.defaultCar = car.carNum;
                return ok(type, null);
            case GET_RTS_STATUS: {
                car = platform.car(null, params.get("cnum"));
                if (!platform.mayUse(phone, car)) {
                    return error(type.method, 404, "没有这辆车");
                }
                JsonArray list = new JsonArray();
                String wanted = params.get("analogs");
                for (String key : wanted == null ? car.analogs.keySet() : Arrays.asList(wanted.split(","))) {
                    String value = car.analogs.get(key.trim());
                    if (value != null) {
                        JsonObject item = new JsonObject();
                        item.addProperty("key", key.trim());
                        item.addProperty("collecttime", car.analogTime);
                        item.addProperty("value", value);
                        list.add(item);
                    }
                }
                return ok(type, list);
            }
            case GET_EI_INFO:
            case GET_EI_COMMFUNC: {
                car = platform.car(params.get("ei"), null);
                if (!platform.mayUse(phone, car)) {
                    return error(type.method, 404, "没有这台设备");
                }
                String wanted = params.get("fields[]");
                if (wanted == null) {
                    return ok(type, car.ei.deepCopy());
                }
                JsonObject data = new JsonObject();
                for (String key : wanted.split(",")) {
                    if (car.ei.has(key)) {
                        data.add(key, car.ei.get(key));
                    }
                }
                return ok(type, data);
            }
            case SET_USER_INFO: case SET_CAR_PLATE: case GET_MSG_COUNT: case GET_MSG_LIST: // me tab
            case SET_MSG_READ: case GET_MSG: case GET_FEEDBACK_INFOS: case FEEDBACK: case GET_APP_VERSION: case GET_CAR_ADVISER_INFO:
            case POST_APPLYFORUNBUNDLING: case GET_INSURE: case POST_APPLYFORINSURE:
                return MeApi.answer(type, params, phone, platform);
            // car tab check-up and trips (CheckUp, TripApi)
            case GET_CARTESTREPORT:
                car = platform.car(null, params.get("cnum"));
                return platform.mayUse(phone, car) ? ok(type, CheckUp.report(platform, car)) : error(type.method, 404, "没有这辆车");
            case GET_DRIVING_DATE:
                return ok(type, TripApi.dates(platform, params));
            case GET_DRIVING_SEGMENTS:
                return ok(type, TripApi.segments(platform, params));
            case GET_DRIVING_GPS:
                return ok(type, TripApi.gps(platform, params));
            case DELETE_DRIVING_HISTORY:
                return TripApi.delete(platform, phone, params) < 0 ? error(type.method, 404, "没有这辆车") : ok(type, null);
            case DELETE_MSG: // messages and diagnosis reports share the call
                ServicesApi.answer(type, params, phone, platform);
                return MeApi.answer(type, params, phone, platform);
            // delivery, store, reports, upgrade offers
            case OPENAPI_IS_BIND_JD: case OPENAPI_SAVE_AGREE_INFO: case OPENAPI_JD_BIND_URL:
            case GET_GOODS_LIST: case POST_GETSNINFO: case PUT_ORDER: case GET_ORDER_LIST: case GET_ALIPAY_ORDER:
            case GET_HISTORY_REPORT: case SET_HISTORY_REPORT_READ: case POST_AGREE_UPDATE:
                return ServicesApi.answer(type, params, phone, platform);
            case GET_TRAJECTORY_SETTING:
            case POST_TRAJECTORY_SETTING:
            case FORGET_REMOTE_CTRL_PWD:
                return SettingApi.answer(type, params, phone, platform);
            case VALID_USER:
                return Devices.answer(type, params, phone, platform);
            case GET_ENTERPRISE_LIST: case GET_ENTERPRISE_DETINFO: case GET_ENTERPRISE_DETAIL: // sharing
            case GET_STORAGE_UPDATE: case GET_STORAGE_INFO:
                return Shares.answer(type, params, phone, platform);
            default:
                return error(type.method, 404, "not served: " + type.name());
        }
    }

    /** One entry of /box/carequiplist.do, with the field names of entry/EquipEntry. */
    private static JsonObject equipEntry(Platform platform, Platform.Account account, Platform.Car c) {
        JsonObject e = c.device.deepCopy();
        boolean owner = account.phone.equals(c.owner);
        List<Platform.Car> mine = platform.carsOf(account.phone);
        boolean isDefault = account.defaultCar == null ? mine.get(0) == c : account.defaultCar.equals(c.carNum);
        e.addProperty("cnum", c.carNum);
        e.addProperty("plate", c.plate);
        e.addProperty("equipid", c.equipId);
        e.addProperty("isauthorization", owner ? "0" : "1");
        e.addProperty("defaultvalue", isDefault ? "1" : "0");
        e.addProperty("hasctlpwd", platform.hasCtrlPwd(c) ? "1" : "0");
        e.addProperty("ctrlpwdtype", platform.hasCtrlPwd(c) ? c.ctrlPwdType : "");
        e.addProperty("unbindstatus", "0");
        if (!owner) {
            e.addProperty("auth_instrument", Platform.hash(account.phone, c.equipId));
            e.addProperty("auth_start_time", 0L);
            e.addProperty("auth_end_time", 4102444800000L);
            Devices.grantFields(e, c.grants.get(account.phone));
        }
        return e;
    }

    private static String loadBalancer() {
        Platform platform = Platform.get();
        JsonArray list = new JsonArray();
        synchronized (platform) {
            for (Platform.Endpoint ep : platform.socketEndpoints) {
                JsonObject o = new JsonObject();
                o.addProperty("ip", ep.ip);
                o.addProperty("port", ep.port);
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("iplist", list);
        JsonObject r = new JsonObject();
        r.addProperty("result", 1);
        r.addProperty("message", "");
        r.add("data", data);
        return r.toString();
    }

    /** The success envelope of the method; no data gives "data":"" (parsed by the app as null). */
    static String ok(HttpMethodType type, JsonElement data) {
        JsonObject r = new JsonObject();
        if (type.method == 1) {
            r.addProperty("result", 1);
        } else if (type.method == 5) {
            r.addProperty("code", "200");
        } else {
            r.addProperty("code", 200);
        }
        r.addProperty("message", "");
        if (data == null) {
            r.addProperty("data", "");
        } else if (type.method == 5) {
            r.addProperty("data", data.toString());
        } else {
            r.add("data", data);
        }
        return r.toString();
    }

    static String error(int method, int code, String message) {
        JsonObject r = new JsonObject();
        if (method == 1) {
            r.addProperty("result", 0);
        } else if (method == 5) {
            r.addProperty("code", String.valueOf(code));
        } else {
            r.addProperty("code", code);
        }
        r.addProperty("message", message);
        return r.toString();
    }

    /**
     * a=1&b=2 into the map, keeping keys it already has (the app sends some parameters both in the
     * query and in the body); a key repeated within the text keeps all values joined by ",".
     * Values may come unencoded.
     */
    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        Map<String, String> found = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            found.merge(key, value, (a, b) -> a + "," + b);
        }
        found.forEach(into::putIfAbsent);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }
}
