package com.evvelin.codec.protocolTTBLT.util;

/**
 * CRC-8/MAXIM: poly 0x31 reflected, init 0, no final xor.
 */
public class CRCEncoder {

	public static byte makeCRC(byte[] data) {
		int crc = 0;
		for (byte b : data) {
			crc ^= b & 0xff;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 1) != 0 ? crc >>> 1 ^ 0x8c : crc >>> 1;
			}
		}
		return (byte) crc;
	}

}
