/*
 * Checks the bytes BleLockProtocol builds for lock commands, compared as hex, and its conversion
 * of a key between a string of digits and one byte per digit.
 */
package com.evvelin.bluetooth.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jalrolio.powerlib.utils.ByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric, since buildOperateBleLock logs through android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class BleLockProtocolTest {

    private static String hex(byte[] b) {
        return ByteUtil.hexBytesToString(b);
    }

    @Test
    public void frames() {
        assertEquals("55100144", hex(BleLockProtocol.buildOperateBleLock(BleLockProtocol.OPEN_BLELOCK)));
        // 123456 is 01 E2 40; the last byte is the XOR of the others
        assertEquals("554101E240B7", hex(BleLockProtocol.buildAuthPassword(123456)));
        assertEquals("554001E240B6", hex(BleLockProtocol.buildSetAuthPassword(123456)));
        // These two commands come back as strings of signed decimal bytes, in the form
        // Arrays.toString gives, rather than as arrays.
        assertEquals("[-86, 65, 1, -30, 64, 72]", BleLockProtocol.connectRightCommand(123456));
        assertEquals("[-86, 65, -21]", BleLockProtocol.connectErrorCommand());
    }

    @Test
    public void keys() {
        // Each character '0' or '1' becomes a byte of that value, and keyBytesToStr turns the
        // bytes back into the same string.
        byte[] k = BleLockProtocol.keyStrToBytes("101001");
        assertArrayEquals(new byte[]{1, 0, 1, 0, 0, 1}, k);
        assertEquals("101001", BleLockProtocol.keyBytesToStr(k));
    }
}
