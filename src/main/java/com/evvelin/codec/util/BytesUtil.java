package com.evvelin.codec.util;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for the codec; multi-byte numbers are unsigned big-endian.
 */
public class BytesUtil {

	/**
	 * length bytes of bytes from start
	 */
	public static byte[] cutBytes(int start, int length, byte[] bytes) {
		byte[] b = new byte[length];
		System.arraycopy(bytes, start, b, 0, length);
		return b;
	}

	/**
	 * the two bytes at start
	 */
	public static byte[] getWord(int start, byte[] bytes) {
		return cutBytes(start, 2, bytes);
	}

	public static int byte2int(byte b) {
		return b & 0xff;
	}

	public static byte int2byte(int i) {
		return (byte) i;
	}

	public static int bytes2int2(byte[] b) {
		return parseBytesToInt(b);
	}

	public static int parseBytesToInt(byte[] b) {
		int v = 0;
		for (byte x : b) {
			v = v << 8 | x & 0xff;
		}
		return v;
	}

	public static byte[] int2bytes2(int i) {
		return new byte[]{(byte) (i >> 8), (byte) i};
	}

	public static byte[] int2bytes4(long l) {
		return new byte[]{(byte) (l >> 24), (byte) (l >> 16), (byte) (l >> 8), (byte) l};
	}

	/**
	 * two upper-case hex digits
	 */
	public static String toHexString(byte b) {
		return String.format("%02X", b);
	}

	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(toHexString(b));
		}
		return sb.toString();
	}

	/**
	 * hex text, two digits a byte, to bytes
	 */
	public static byte[] toStringHex(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	public static String bytes2ascii(byte[] bytes, int offset, int length) {
		return new String(bytes, offset, length, StandardCharsets.US_ASCII);
	}

	public static byte[] ascii2bytes(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	/**
	 * eight '0'/'1' chars, most significant bit first
	 */
	public static String byteToBit(byte b) {
		return Integer.toBinaryString(b & 0xff | 0x100).substring(1);
	}

	/**
	 * value of length bits at position, counted as in byteToBit from the start of bytes
	 */
	public static int getBitValue(int length, int position, byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(byteToBit(b));
		}
		return Integer.parseInt(sb.substring(position, position + length), 2);
	}

}
