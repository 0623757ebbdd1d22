// Stand-in for the car box's settings and the platform's saved configs of the older engine (sdk.socket.core.McrmProtocolFactory,
// classes 03 04 and 03 00): the lock switches, the Wi-Fi work slots after engine off and the low-voltage start the box keeps,
// and the config texts the platform keeps per car, on the platform state.
package com.velsabex.c1952d.host;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 03 04 (CommEngineImpl.handleRemoteCtrlCarSetStatus): 01 set a switch (action 01 car lock, 02 OBD, 03 Wi-Fi after
 * engine off, 04 car key, 05 auto flame; value 00/01), answered with the action, result 01 and the value now kept;
 * 02 all switches, answered with the action and the five values in that order; 03 Wi-Fi work slots (count, per slot
 * start and end hour and minute as hex digits, then the off and on values), answered with result 01, which the reply's
 * reader also takes as the count of slots that follow, so one slot (the first kept) and the off and on values follow;
 * 04 low-voltage start (hour, minute, minutes as numbers), answered with result 01 and the values kept.
 * 03 00 (handleConfigInServer): 03 save (time, equipment id, type, 2-byte length, text), answered with the time and
 * result 01; 04 get (time, equipment id, type), answered with the time, the equipment id, the type and the kept text
 * (empty when none). Result 00 and nothing changed for a car not the user's.
 */
final class EngineCarSetup {
    private static final String[] SWITCHES = {"01", "02", "03", "04", "05"};

    private EngineCarSetup() {
    }

    /** The reply packet to a 03 04 or 03 00 command, or null for one not served. */
    static byte[] answer(byte[] b, String phone, Platform.Car car, Platform platform) {
        boolean mine = platform.mayUse(phone, car);
        int cmd = b[8];
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(cmd);
        if (b[7] == 0) { // 03 00: the platform's configs
            if (cmd != 3 && cmd != 4) {
                return null;
            }
            r.writeBytes(EngineSocket.time());
            String type = String.valueOf(b[32] & 0xFF);
            if (cmd == 3) {
                int len = (b[33] & 0xFF) << 8 | b[34] & 0xFF;
                if (mine) {
                    car.configs.put(type, new String(b, 35, len, StandardCharsets.UTF_8));
                }
                r.write(mine ? 1 : 0);
            } else {
                byte[] text = (mine ? car.configs.getOrDefault(type, "") : "").getBytes(StandardCharsets.UTF_8);
                r.writeBytes(Arrays.copyOfRange(b, 15, 33)); // equipment id, type
                r.writeBytes(new byte[] {(byte) (text.length >> 8), (byte) text.length});
                r.writeBytes(text);
            }
            return EngineSocket.packet(b, r.toByteArray());
        }
        switch (cmd) {
            case 1: { // one switch
                String action = String.format("%02X", b[9]);
                if (mine) {
                    car.switches.put(action, String.format("%02X", b[10]));
                }
                r.writeBytes(new byte[] {b[9], (byte) (mine ? 1 : 0),
                    (byte) Integer.parseInt(car == null ? "00" : car.switches.getOrDefault(action, "00"), 16)});
                break;
            }
            case 2: // all switches
                r.write(b[9]);
                for (String action : SWITCHES) {
                    r.write(mine ? Integer.parseInt(car.switches.getOrDefault(action, "00"), 16) : 0);
                }
                break;
            case 3: { // Wi-Fi work slots
                int n = Integer.parseInt(String.format("%02X", b[9]));
                if (mine) {
                    car.wifiSlots.clear();
                    for (int i = 0; i < n; i++) {
                        car.wifiSlots.add(String.format("%02X%02X%02X%02X", b[10 + 4 * i], b[11 + 4 * i], b[12 + 4 * i], b[13 + 4 * i]));
                    }
                    car.wifiOff = String.format("%02X", b[10 + 4 * n]);
                    car.wifiOn = String.format("%02X", b[11 + 4 * n]);
                    r.write(1);
                    String first = car.wifiSlots.isEmpty() ? "00000000" : car.wifiSlots.get(0);
                    for (int i = 0; i < 8; i += 2) {
                        r.write(Integer.parseInt(first.substring(i, i + 2), 16));
                    }
                    r.write(Integer.parseInt(car.wifiOff, 16));
                    r.write(Integer.parseInt(car.wifiOn, 16));
                } else {
                    r.writeBytes(new byte[3]);
                }
                break;
            }
            case 4: // low-voltage start: hour, minute, minutes
                if (mine) {
                    car.lowVoltageStart = Arrays.copyOfRange(b, 9, 12);
                }
                r.write(mine ? 1 : 0);
                r.writeBytes(mine ? car.lowVoltageStart : new byte[3]);
                break;
            default:
                return null;
        }
        return EngineSocket.packet(b, r.toByteArray());
    }
}
