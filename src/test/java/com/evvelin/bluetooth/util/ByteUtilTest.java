/*
 * Checks this package's ByteUtil: hex parsing in either case, upper-case hex output, byte
 * reversal, and ASCII taken from a range of a byte array.
 */
package com.evvelin.bluetooth.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilTest {

    @Test
    public void hex() {
        assertArrayEquals(new byte[]{0x0a, (byte) 0xbc}, ByteUtil.hexStr2Byte("0aBC"));
        // An odd-length string is read as if it had a leading zero, so "abc" gives 0a bc.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xbc}, ByteUtil.hexStr2Byte("abc"));
        assertEquals("0ABC", ByteUtil.byteArrayToHexString(new byte[]{0x0a, (byte) 0xbc}));
        assertArrayEquals(new byte[]{3, 2, 1}, ByteUtil.reverseBytes(new byte[]{1, 2, 3}));
    }

    @Test
    public void bytes2ascii() {
        byte[] abc = {'a', 'b', 'c'};
        // The range is a start index and a count. From index 1, two bytes give "bc"; a start of 2
        // with a count of 2 runs past the end, and it, a negative start and a zero count each give
        // an empty string.
        assertEquals("bc", ByteUtil.bytes2ascii(abc, 1, 2));
        assertEquals("", ByteUtil.bytes2ascii(abc, 2, 2));
        assertEquals("", ByteUtil.bytes2ascii(abc, -1, 1));
        assertEquals("", ByteUtil.bytes2ascii(abc, 0, 0));
    }
}
