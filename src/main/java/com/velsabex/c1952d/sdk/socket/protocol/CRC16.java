/*
 * Runs the CRC bit by bit, feeding each byte into the high end of the register.
 */
package com.velsabex.c1952d.sdk.socket.protocol;

/**
 * CRC-16 of a packet, as Utility.getCrc appends it and Utility.checkCrc verifies it (high byte
 * first on the wire). CCITT polynomial 0x1021, initial value 0xFFFF, bits taken high first, no
 * final XOR.
 */
public class CRC16 {

	public static short getCRC(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		// The int keeps bits above 15 after shifting, and the cast keeps only the low 16. An empty
		// array gives (short) 0xFFFF, which is -1.
		return (short) crc;
	}
}
