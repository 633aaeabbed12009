/*
 * Static helpers that convert between hex strings and bytes, reverse byte arrays and read byte
 * ranges as ASCII text.
 */
package com.evvelin.bluetooth.util;

import java.nio.ByteBuffer;
import java.util.Locale;

public class ByteUtil {

    /**
     16进制表示的字符串转换为字节数组
     *
     * @param hexString 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] hexStr2Byte(String hexString) {
        if (hexString == null) {
            return new byte[0];
        }
        // An odd-length string gets a leading zero, so "ABC" becomes "0ABC" and yields {0x0A,
        // 0xBC}. Null yields an empty array.
        if (hexString.length() % 2 != 0) {
            hexString = "0" + hexString;
        }
        int len = hexString.length();
        ByteBuffer bytes = ByteBuffer.allocate(len / 2);
        // 两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节
        for (int i = 0; i < len; i++) {
            String str = "" + hexString.charAt(i);
            // ++i consumes the second digit, so each iteration reads two characters; a non-hex
            // digit makes parseInt throw NumberFormatException.
            bytes.put((byte) Integer.parseInt(str + hexString.charAt(++i), 16));
        }
        return bytes.array();
    }

    /**
     字节数组转16进制字符串
     *
     * @param b 字节数组
     * @return 16进制字符串
     */
    public static String byteArrayToHexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHex(b[i]));
        }
        return resultSb.toString();
    }

    public static String byteToHex(byte b) {
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() == 1) {
            hex = '0' + hex;
        }
        return hex.toUpperCase(Locale.getDefault());
    }

    public static byte[] reverseBytes(byte[] data) {
        // Writes into a new array and leaves the input unchanged; {1,2,3} becomes {3,2,1}.
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = data[bytes.length - i - 1];
        return bytes;
    }

    public static String bytes2ascii(byte[] data, int offset, int length){
        // A bad range returns "" instead of throwing; for example, offset 2 and length 4 on a
        // 5-byte array fails because 6 > 5.
        if(data == null || offset > data.length || offset < 0 || length <= 0 || offset + length > data.length){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < length; i++){
            // Each byte is cast straight to a char, so a negative byte becomes a char in the range
            // U+FF80 to U+FFFF rather than a character from 128 to 255.
            builder.append((char) data[i + offset]);
        }
        return builder.toString();
    }
}
