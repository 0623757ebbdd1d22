/*
 * Names the three sockets, each with a fixed integer code that getValue returns.
 */
package com.velsabex.protocol.socket.client.constant;

/**
 * The sockets the native client keeps; the value is the socket type handed to it and echoed back
 * as "socketType".
 */
public enum SocketType {
    CAR_MOBILE_SOCKET(0),
    CAR_WIFI_SOCKET(1),
    CAR_BLE_SOCKET(2);

    /**
     * The codes are set explicitly, not taken from ordinal(), so reordering the constants keeps
     * each code.
     */
    private final int value;

    SocketType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
