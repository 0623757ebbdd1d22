// Stand-in for the platform's authorisation commands of the older engine (sdk.socket.core.McrmProtocolFactory):
// the list of a car's authorised users (05 04, 8E), verify/authorise/remove/notify (05 05, 51-54), on the grants
// the platform keeps (Platform.Car.users and grants, as Devices keeps them for the main version).
package com.velsabex.c1952d.host;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields after the command's time (at 15): 8E none; 51 cnum, equipment id, uuid, phone, temporary password, the
 * owner's control password (as typed), start, end, level; 52 cnum, equipment id, phone, password, start, end, level,
 * uuid; 53 phone, uuid, password, equipment id, cnum; 54 uuid, equipment id. Replies: 0E one packet per user (number,
 * count, uuid, phone, start, end, level; number 00 when none), A1-A4 the time twice and the result (01 done, 00
 * refused, with the count of wrong tries after a wrong password). 52 grants the car to the phone (owner only) and
 * pushes a 52 packet (equipment id, cnum, start, end, level, ticket, plate, service number) to that account's
 * logged-in engine connections; 53 takes the grant away, and 54 pushes a 54 packet (equipment id) to the user.
 */
final class EngineAuth {
    private EngineAuth() {
    }

    static boolean serves(byte[] b) {
        int cmd = b[8] & 0xFF;
        return b[4] == 5 && (b[7] == 4 && cmd == 0x8E || b[7] == 5 && cmd >= 0x51 && cmd <= 0x54);
    }

    /** The reply frames (several for a list), the pushes sent to the other accounts. */
    static List<byte[]> answer(byte[] b, String phone, Platform.Car car, Platform platform) {
        int cmd = b[8] & 0xFF;
        boolean owner = phone != null && car != null && phone.equals(car.owner);
        List<byte[]> replies = new ArrayList<>();
        if (cmd == 0x8E) {
            List<String> users = owner ? car.users : new ArrayList<>();
            for (int i = 0; i < Math.max(users.size(), 1); i++) {
                ByteArrayOutputStream r = start(0x0E, b);
                if (users.isEmpty()) {
                    r.write(0);
                } else {
                    Platform.Account a = platform.account(users.get(i));
                    Map<String, String> grant = car.grants.getOrDefault(a.phone, new LinkedHashMap<>());
                    r.write(i + 1);
                    r.write(users.size());
                    r.writeBytes(ascii(a.uuid, 32));
                    r.writeBytes(ascii(a.phone, 11));
                    r.writeBytes(date(grant.get("startValidTime")));
                    r.writeBytes(date(grant.get("endValidTime")));
                    byte[] level = hex(grant.getOrDefault("controlLevel", ""));
                    r.write(level.length);
                    r.writeBytes(level);
                }
                replies.add(EngineSocket.packet(b, r.toByteArray()));
            }
            return replies;
        }
        int p = 15;
        String refused = null;
        Platform.Account user = null;
        String given = null;
        Map<String, String> grant = new LinkedHashMap<>();
        if (cmd == 0x51 || cmd == 0x52) {
            p += 17 + 17;
            if (cmd == 0x51) {
                p += 32;
            }
            user = platform.account(text(b, p, 11));
            p += 11;
            if (cmd == 0x51) {
                p += 1 + (b[p] & 0xFF); // the temporary password, texted to the user by the owner
            }
            given = new String(Arrays.copyOfRange(b, p + 1, p + 1 + (b[p] & 0xFF)), StandardCharsets.UTF_8);
            p += 1 + (b[p] & 0xFF);
            grant.put("startValidTime", dateText(b, p));
            grant.put("endValidTime", dateText(b, p + 6));
            p += 12;
            grant.put("controlLevel", hexText(Arrays.copyOfRange(b, p + 1, p + 1 + (b[p] & 0xFF))));
        } else if (cmd == 0x53) {
            user = platform.account(text(b, p, 11));
            p += 11 + 32;
            given = new String(Arrays.copyOfRange(b, p + 1, p + 1 + (b[p] & 0xFF)), StandardCharsets.UTF_8);
            if (user != null && car != null && !car.users.contains(user.phone)) {
                refused = "0000";
            }
        } else {
            String uuid = text(b, p, 32);
            for (Platform.Account a : platform.accounts) {
                if (!uuid.isEmpty() && a.uuid != null && a.uuid.startsWith(uuid)) {
                    user = a;
                }
            }
        }
        if (!owner || user == null || user.phone.equals(phone)) {
            refused = "0000";
        } else if (refused == null && given != null) {
            refused = EngineSocket.checkPwd(platform, car, phone, new String(CramLogin.saltedPassword(phone, given), StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream r = start(cmd + 0x50, b);
        r.writeBytes(EngineSocket.time());
        r.write(refused == null ? 1 : 0);
        if ("0503".equals(refused)) {
            r.write(car.ctrlPwdErrors.getOrDefault(phone, 0));
        }
        replies.add(EngineSocket.packet(b, r.toByteArray()));
        if (refused == null && cmd == 0x52) {
            if (!car.users.contains(user.phone)) {
                car.users.add(user.phone);
            }
            car.grants.put(user.phone, grant);
            ByteArrayOutputStream push = new ByteArrayOutputStream();
            push.write(0x52);
            push.writeBytes(EngineSocket.time());
            push.writeBytes(ascii(car.equipId, 17));
            push.writeBytes(ascii(car.carNum, 17));
            push.writeBytes(date(grant.get("startValidTime")));
            push.writeBytes(date(grant.get("endValidTime")));
            byte[] level = hex(grant.get("controlLevel"));
            push.write(level.length);
            push.writeBytes(level);
            byte[] ticket = hex(Platform.hash(user.phone, car.equipId));
            push.writeBytes(new byte[] {0, (byte) ticket.length});
            push.writeBytes(ticket);
            for (String s : new String[] {car.plate, car.device.has("serviceno") ? car.device.get("serviceno").getAsString() : ""}) {
                byte[] t = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
                push.write(t.length);
                push.writeBytes(t);
            }
            EngineSocket.push(user.phone, car.equipId, EngineSocket.packet(b, push.toByteArray()));
        } else if (refused == null && cmd == 0x53) {
            car.users.remove(user.phone);
            car.grants.remove(user.phone);
        } else if (refused == null && cmd == 0x54) {
            ByteArrayOutputStream push = new ByteArrayOutputStream();
            push.write(0x54);
            push.writeBytes(EngineSocket.time());
            push.writeBytes(ascii(car.equipId, 17));
            EngineSocket.push(user.phone, car.equipId, EngineSocket.packet(b, push.toByteArray()));
        }
        return replies;
    }

    /** The reply's command, its time and the command's time as serial. */
    private static ByteArrayOutputStream start(int cmd, byte[] b) {
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(cmd);
        r.writeBytes(EngineSocket.time());
        if (cmd == 0x0E) {
            r.writeBytes(Arrays.copyOfRange(b, 9, 15));
        }
        return r;
    }

    private static byte[] ascii(String s, int length) {
        return Arrays.copyOf(s == null ? new byte[0] : s.getBytes(StandardCharsets.US_ASCII), length);
    }

    private static String text(byte[] b, int p, int length) {
        return new String(Arrays.copyOfRange(b, p, p + length), StandardCharsets.US_ASCII).replace("\0", "");
    }

    /** "yyyy-MM-dd HH:mm:ss" from 6 bytes (year - 2000, month, day, hour, minute, second), as the main version keeps it. */
    private static String dateText(byte[] b, int p) {
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", 2000 + b[p], b[p + 1], b[p + 2], b[p + 3], b[p + 4], b[p + 5]);
    }

    private static byte[] date(String text) {
        if (text == null || text.length() < 19) {
            return new byte[6];
        }
        int[] at = {2, 5, 8, 11, 14, 17};
        byte[] d = new byte[6];
        for (int i = 0; i < 6; i++) {
            d[i] = (byte) Integer.parseInt(text.substring(at[i], at[i] + 2));
        }
        return d;
    }

    private static byte[] hex(String text) {
        byte[] d = new byte[text == null ? 0 : text.length() / 2];
        for (int i = 0; i < d.length; i++) {
            d[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return d;
    }

    private static String hexText(byte[] d) {
        StringBuilder sb = new StringBuilder();
        for (byte x : d) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }
}
