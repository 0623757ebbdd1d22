// Stand-in for the vendor platform (the server that keeps accounts, devices and car states and commands the boxes):
// one in-memory state, read and changed by the socket stand-in (ShadowJniClient) and the HTTPS stand-in (PlatformApi).
package com.velsabex.c1952d.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The first state comes from stubs/host/platform.json, or from the file named by the system
 * property platform.data. All methods that touch the state synchronize on the instance; callers
 * that read several fields at once do the same.
 */
public final class Platform {
    public static final String DATA_PROPERTY = "platform.data";
    public static final String DEFAULT_DATA = "stubs/host/platform.json";

    /** Status values as the app keeps them (see logic/control and tour/fragments/TourCarStatusFragment). */
    static final long LOCKED = 0x02020202L;
    static final long WINDOWS_OPEN = 0x32323232L;
    static final long DOORS_CLOSED = 0x01010101L;

    private static Platform current;

    /** A host name and port the platform's socket service answers on (handed out by the load balancer). */
    static class Endpoint {
        String ip;
        int port;
    }

    static class Account {
        String phone;
        String password;
        String uuid;
        boolean locked;
        String defaultCar;
        Map<String, String> info = new LinkedHashMap<>();
        Map<String, String> settings = new LinkedHashMap<>();
        /** Devices and sharing: a registered account has only the hash the app sent (hash(phone, password)). */
        String pwHash;
        // SASL login (CramLogin): the session key last given and when (unix s)
        transient String sessionKey;
        transient long sessionKeyTime;
    }

    static class Car {
        String equipId;
        String carNum;
        String plate;
        String owner;
        List<String> users = new ArrayList<>();
        String ctrlPwd;
        String ctrlPwdType = "1";
        /** Further fields of the device list entry (brand, serviceno, wifi_support, control_version, ...). */
        JsonObject device = new JsonObject();
        /** Fields of /ei/info and /ei/commfunc (mobile, soft_version, D001..F01D, ...). */
        JsonObject ei = new JsonObject();
        /** Status key ("0101") to 8 hex digits, as the box reports them in carStatusReqList. */
        Map<String, String> status = new LinkedHashMap<>();
        /** Analog key ("0002" longitude, "0003" latitude, ...) to its value, for /box/rtstatus.do. */
        Map<String, String> analogs = new LinkedHashMap<>();
        String analogTime = "";
        /** Set once a user changes the control password: the hash it was sent as. */
        transient String ctrlPwdHash;
        transient Map<String, Integer> ctrlPwdErrors = new HashMap<>();
        // check-up (CheckUp): the ECUs the box reads, each {"ecuid","ecuname","fault":"1" when it holds a fault code}
        JsonArray ecus = new JsonArray();
        // settings screens: trajectory recording (1 on), advanced action bits, the box's timed start
        int trajectory = 1;
        int advanced;
        String timingStart;
        // remote start, BLE key, RV mode: duration (minutes) and temperature the last engine start
        // asked for; the box's BLE name and password; RV mode as the box reports it (null: never set)
        int ignitionDuration;
        int ignitionTemperature;
        String bleName;
        String blePwd;
        JsonObject rvMode;
        /** Devices and sharing: each authorised user's grant (startValidTime, endValidTime, controlLevel). */
        Map<String, Map<String, String>> grants = new LinkedHashMap<>();
        /** Sharing (Shares): the enterprises the car is shared with (dea_id, dea_name, share_starttime, ...). */
        List<JsonObject> shares = new ArrayList<>();
        // the other version's car settings (EngineCarSetup): switches by set action ("01" car lock .. "05" auto flame)
        // to "00"/"01"; the box's Wi-Fi work slots after engine off ("HHMMHHMM"), off and on values; the low-voltage
        // start (hour, minute, minutes); the platform's saved config texts by type
        Map<String, String> switches = new LinkedHashMap<>();
        List<String> wifiSlots = new ArrayList<>();
        String wifiOff;
        String wifiOn;
        byte[] lowVoltageStart;
        Map<String, String> configs = new LinkedHashMap<>();
        // in-car navigation (EngineNavi): the last destination sent to the car and its key actions
        String naviDestination;
        List<String> naviActions = new ArrayList<>();
    }

    /** What a LOGIN gives: ST "0" ok, "1" wrong password or token, "3" no such account, "5" locked. */
    static class Login {
        String st;
        String phone;
        String uuid;
        String session;
        String token;
    }

    List<Endpoint> socketEndpoints = new ArrayList<>();
    List<Account> accounts = new ArrayList<>();
    List<Car> cars = new ArrayList<>();
    // ---- me tab: messages, feedback, app version, sales advisers by equipId, uploads, unbinding, policies, kick-out ----
    List<MeApi.Message> messages = new ArrayList<>();
    List<MeApi.Feedback> feedback = new ArrayList<>();
    JsonObject appVersion = new JsonObject();
    Map<String, JsonObject> advisers = new LinkedHashMap<>();
    /** Uploaded files by FileID, and the applications to unbind a device. */
    Map<String, JsonObject> files = new LinkedHashMap<>();
    List<JsonObject> unbindApplications = new ArrayList<>();
    /** Theft insurance policies (GET_INSURE fields and cnum). */
    List<JsonObject> policies = new ArrayList<>();
    /** Told of each session a later login of the same account ended. */
    transient java.util.function.Consumer<String> onKick;
    // ---- the other version's "me" tab (OtherMeApi): phone to the time of the last feedback reply read ----
    Map<String, String> feedbackSeen = new LinkedHashMap<>();
    JsonArray trips = new JsonArray();
    // Delivery, store, reports, upgrade offers (ServicesApi): phone to the
    // delivery agreement ("0" agreed) and to the bound service number.
    Map<String, String> deliveryAgreed = new LinkedHashMap<>();
    Map<String, String> deliveryBound = new LinkedHashMap<>();
    JsonArray goods = new JsonArray();
    JsonArray orders = new JsonArray();
    JsonArray reports = new JsonArray();
    JsonArray upgradeOffers = new JsonArray();
    private transient Map<String, String> tokens = new HashMap<>();
    private transient Map<String, String> sessions = new HashMap<>();
    private transient Map<String, String> sessionTokens = new HashMap<>();
    private transient Map<String, String> smsCodes = new HashMap<>();
    // the SMS code each phone last had checked, good for checks until a request it carries succeeds (a new
    // login password) or a new code is sent
    transient Map<String, String> verifiedSmsCodes = new HashMap<>();
    /** Devices and sharing: socket pushes (JSON text) waiting for an account's next login. */
    transient Map<String, List<String>> pushes = new HashMap<>();
    /** Sharing (Shares): the enterprises to share with, and the storage records by phone/type/key. */
    List<JsonObject> enterprises = new ArrayList<>();
    Map<String, JsonObject> storage = new LinkedHashMap<>();
    // ---- driving recorder through the platform (RecorderApi): each recorder by dvrid ({"equipid", "files":
    // [{id, fileid, filename, filesize, createdate, fileurl}]}), and the remote stream last asked of each (dvrid to
    // {"state": "started"/"stopped", "account", "address", "params", "stoppedAt"})
    Map<String, JsonObject> recorders = new LinkedHashMap<>();
    Map<String, JsonObject> streams = new LinkedHashMap<>();
    // the other version's sense key (EngineKey): the equipId of the box whose Wi-Fi the phone is on (null: none)
    String carWifi;

    public static synchronized Platform get() {
        if (current == null) {
            current = load(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
        }
        return current;
    }

    /** Drops the state; the next get() reads the data file again. */
    public static synchronized void reset() {
        current = null;
    }

    static Platform load(String file) {
        try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            Platform p = new Gson().fromJson(in, Platform.class);
            if (p == null) {
                throw new IllegalStateException("empty platform data: " + file);
            }
            return p;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read platform data " + file, e);
        }
    }

    /**
     * The one transform the socket library applies to login passwords, control passwords and
     * tickets: hex SHA-256 of user + ":" + secret.
     */
    public static String hash(String user, String secret) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((user + ":" + secret).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- accounts and sessions ----

    synchronized Account account(String phone) {
        for (Account a : accounts) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    synchronized Account accountByUuid(String uuid) {
        for (Account a : accounts) {
            if (a.uuid != null && a.uuid.equals(uuid)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Checks UNAME with PW (hash(phone, password)) or MSG (a token this platform issued). A token
     * login keeps its token; a password login is given a new one. A login ends the account's
     * earlier sessions. The token has the form the app
     * decodes: base64 of "k=key,t=seconds,l=lifetime".
     */
    synchronized Login login(String phone, String pwHash, String token) {
        Login r = new Login();
        r.phone = phone;
        Account a = phone == null ? null : account(phone);
        if (a == null) {
            r.st = "3";
            return r;
        }
        if (a.locked) {
            r.st = "5";
            return r;
        }
        boolean ok;
        if (token != null && !token.isEmpty()) {
            ok = phone.equals(tokens.get(token));
        } else {
            ok = pwHash != null && pwHash.equals(a.pwHash != null ? a.pwHash : hash(phone, a.password));
        }
        if (!ok) {
            r.st = "1";
            return r;
        }
        if (token == null || token.isEmpty()) {
            String text = "k=" + randomHex(16) + ",t=" + (System.currentTimeMillis() / 1000) + ",l=86400";
            token = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
            tokens.put(token, phone);
        }
        r.st = "0";
        r.uuid = a.uuid;
        r.token = token;
        r.session = "S" + randomHex(12);
        sessions.put(r.session, phone);
        sessionTokens.put(r.session, token);
        for (String other : new ArrayList<>(sessions.keySet())) {
            if (!other.equals(r.session) && phone.equals(sessions.get(other))) {
                logout(other);
                if (onKick != null) {
                    onKick.accept(other);
                }
            }
        }
        return r;
    }

    /** The older engine's socket login (EngineSocket): a new session for an account CramLogin let in. */
    synchronized String openSession(String phone) {
        String session = "S" + randomHex(12);
        sessions.put(session, phone);
        return session;
    }

    /** Ends the session and withdraws its token, unless a later session logged in with that token. */
    synchronized void logout(String session) {
        if (session == null) {
            return;
        }
        sessions.remove(session);
        String token = sessionTokens.remove(session);
        if (token != null && !sessionTokens.containsValue(token)) {
            tokens.remove(token);
        }
    }

    /** The account phone of a live session, or null. */
    synchronized String sessionUser(String session) {
        return session == null ? null : sessions.get(session);
    }

    /**
     * "Sends" an SMS code: a new 4-digit code for the phone, printed on standard output (the
     * user's phone) and kept for the check. Null when the phone has no account.
     */
    synchronized String sendSmsCode(String phone) {
        return sendSmsCode(phone, false);
    }

    /** The same, also to a phone with no account when newPhone (registration). */
    synchronized String sendSmsCode(String phone, boolean newPhone) {
        if (phone == null || (account(phone) == null && !newPhone)) {
            return null;
        }
        String code = String.format("%04d", new SecureRandom().nextInt(10000));
        smsCodes.put(phone, code);
        verifiedSmsCodes.remove(phone);
        System.out.println("[platform] SMS to " + phone + ": verification code " + code);
        return code;
    }

    /** The last SMS code sent to a phone and not yet checked, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True for the code last sent to the phone; kept in verifiedSmsCodes, which the request it carries clears on success. */
    synchronized boolean checkSmsCode(String phone, String code) {
        if (code != null && (code.equals(smsCodes.get(phone)) || code.equals(verifiedSmsCodes.get(phone)))) {
            smsCodes.remove(phone);
            verifiedSmsCodes.put(phone, code);
            return true;
        }
        return false;
    }

    // ---- cars ----

    synchronized Car car(String equipId, String carNum) {
        for (Car c : cars) {
            if ((equipId != null && equipId.equals(c.equipId)) || (carNum != null && carNum.equals(c.carNum))) {
                return c;
            }
        }
        return null;
    }

    synchronized boolean mayUse(String phone, Car car) {
        return phone != null && car != null && (phone.equals(car.owner) || car.users.contains(phone));
    }

    synchronized List<Car> carsOf(String phone) {
        List<Car> list = new ArrayList<>();
        for (Car c : cars) {
            if (mayUse(phone, c)) {
                list.add(c);
            }
        }
        return list;
    }

    synchronized boolean hasCtrlPwd(Car car) {
        return car.ctrlPwdHash != null || (car.ctrlPwd != null && !car.ctrlPwd.isEmpty());
    }

    /**
     * Checks a control password as the app sends it (hash(user, password)). Returns 0 when it
     * matches, else the number of wrong tries in a row of this user on this car; from 5 on (the
     * app's count, PwdManager.checkPwdWrong) it is locked, refused even when right, until set anew.
     */
    synchronized int checkCtrlPwd(Car car, String phone, String given) {
        if (car.ctrlPwdErrors.getOrDefault(phone, 0) >= 5) {
            return car.ctrlPwdErrors.get(phone);
        }
        boolean ok = given != null && (car.ctrlPwdHash != null ? given.equals(car.ctrlPwdHash)
                : given.equals(hash(phone, car.ctrlPwd)));
        if (ok) {
            car.ctrlPwdErrors.remove(phone);
            return 0;
        }
        int n = car.ctrlPwdErrors.getOrDefault(phone, 0) + 1;
        car.ctrlPwdErrors.put(phone, n);
        return n;
    }

    synchronized void setCtrlPwd(Car car, String hash, String type) {
        car.ctrlPwdHash = hash;
        if (type != null && !type.isEmpty()) {
            car.ctrlPwdType = type;
        }
        car.ctrlPwdErrors.clear();
    }

    /** A status value; "0111" (control password type) follows the password. Null when the car has no such key. */
    synchronized Long status(Car car, String key) {
        if ("0111".equals(key)) {
            if (!hasCtrlPwd(car)) {
                return 0L;
            }
            return "2".equals(car.ctrlPwdType) ? 2L : 1L;
        }
        String hex = car.status.get(key);
        return hex == null ? null : Long.parseLong(hex, 16);
    }

    synchronized void setStatus(Car car, String key, long value) {
        car.status.put(key, String.format("%08X", value));
    }

    /** The "KKKK_HHHHHHHH" entry of carStatusReqList for a key. */
    synchronized String statusEntry(Car car, String key) {
        Long v = status(car, key);
        return v == null ? null : key + "_" + String.format("%08X", v);
    }
}
