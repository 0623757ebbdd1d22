// Stand-in for the car's in-car navigation (MMI) as the platform hands it a destination (class 05 02, command 86 of
// McrmProtocolFactory.buildRemoteControlNavigationData): keeps the key actions and the destination on the car.
package com.velsabex.c1952d.host;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Body after the class byte: command 86, time (6), count, then per action the key (2), its count, its action and the
 * length and bytes of its text (the text of key 0001 is the destination, UTF-8). The reply: code 06, time, the
 * command's time as serial, 01 taken (00: not the user's car).
 */
final class EngineNavi {
    private EngineNavi() {
    }

    static byte[] destination(byte[] b, String phone, Platform.Car car, Platform platform) {
        boolean mine = platform.mayUse(phone, car);
        if (mine) {
            List<String> actions = new ArrayList<>();
            String destination = null;
            int p = 16;
            for (int i = 0; i < (b[15] & 0xFF); i++) {
                byte[] text = Arrays.copyOfRange(b, p + 5, p + 5 + (b[p + 4] & 0xFF));
                String key = String.format("%02X%02X", b[p], b[p + 1]);
                actions.add(String.format("%s %02X %02X", key, b[p + 2], b[p + 3]));
                if ("0001".equals(key)) {
                    destination = new String(text, StandardCharsets.UTF_8);
                }
                p += 5 + text.length;
            }
            car.naviActions = actions;
            car.naviDestination = destination;
        }
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(0x06);
        r.writeBytes(EngineSocket.time());
        r.writeBytes(Arrays.copyOfRange(b, 9, 15));
        r.write(mine ? 1 : 0);
        return EngineSocket.packet(b, r.toByteArray());
    }
}
