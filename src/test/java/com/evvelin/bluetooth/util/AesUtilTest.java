/*
 * Checks that AesUtil's string encryption round-trips text with non-ASCII characters, both with
 * its default key and IV and with given 16-character ones, and that a key of another length gives
 * null.
 */
package com.evvelin.bluetooth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AesUtilTest {

    @Test
    public void roundTrips() {
        String enc = AesUtil.encrypt("门锁 lock");
        assertNotEquals("门锁 lock", enc);
        assertEquals("门锁 lock", AesUtil.decrypt(enc));
        String key = "abcdefghijklmnop", iv = "1234567890abcdef";
        assertEquals("门锁 lock", AesUtil.decrypt(AesUtil.encrypt("门锁 lock", key, iv), key, iv));
    }

    @Test
    public void keyNot16Long() {
        assertNull(AesUtil.encrypt("x", "short", "1234567890abcdef"));
    }
}
