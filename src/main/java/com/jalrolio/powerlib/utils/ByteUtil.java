package com.jalrolio.powerlib.utils;

/**
 * Hex text and byte array conversions.
 */
public class ByteUtil {

	/**
	 * hex text, two digits a byte, to bytes
	 */
	public static byte[] hexStringToByteArray(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/**
	 * bytes to upper-case hex text
	 */
	public static String hexBytesToString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x));
		}
		return sb.toString();
	}

}
