/*
 * Checks EvveLinProtocol's command frames by length, 0x55 header, command byte and XOR checksum.
 * It also checks the key derived from a lock address, and an AES encrypt and decrypt round trip
 * under that key. initKey sets the static KEY that encrypt and decrypt then use, so keyAndCipher
 * calls it before them.
 */
package com.evvelin.bluetooth.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jalrolio.powerlib.utils.ByteUtil;

import java.util.Calendar;

import org.junit.Test;

public class EvveLinProtocolTest {

    private static String hex(byte[] b) {
        return ByteUtil.hexBytesToString(b);
    }

    /** Checks length, header, command and that the last byte makes the frame's XOR 0. */
    private static void assertFrame(byte[] f, int len, int cmd) {
        assertEquals(len, f.length);
        assertEquals(0x55, f[0]);
        assertEquals((byte) cmd, f[2]);
        // The XOR of the whole frame is 0 when the last byte equals the XOR of the others; for 55
        // 04 30 01 that is 60, the byte orderUnlock(1) ends with.
        byte x = 0;
        for (byte b : f) {
            x ^= b;
        }
        assertEquals(0, x);
    }

    @Test
    public void frames() {
        byte[] t = EvveLinProtocol.orderTime();
        assertFrame(t, 10, 0x10);
        // The fourth byte holds the current year minus 2000, compared against the clock of the
        // machine running the test.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2000, t[3]);
        byte[] p = EvveLinProtocol.orderSendPassword("123456ABCDEF");
        assertFrame(p, 10, 0x20);
        // Hex characters 6 to 17 cover bytes 3 to 8, where the twelve hex digits of the password
        // are packed into six bytes.
        assertEquals("123456ABCDEF", hex(p).substring(6, 18));
        p = EvveLinProtocol.orderSetPassword("123456abcdef");
        assertFrame(p, 10, 0x21);
        // Lower-case hex digits are stored the same as upper-case ones.
        assertEquals("123456ABCDEF", hex(p).substring(6, 18));
        assertEquals("5504300160", hex(EvveLinProtocol.orderUnlock(1)));
        assertFrame(EvveLinProtocol.orderStatusSearch(2), 5, 0x40);
        assertEquals("55065003", hex(EvveLinProtocol.orderForceSleep()));
        p = EvveLinProtocol.orderRename("AB");
        assertFrame(p, 7, 0x70);
        // After header, length and command, 02 is the name's length, 41 42 are its ASCII bytes and
        // 23 is the checksum.
        assertEquals("02414223", hex(p).substring(6));
    }

    @Test
    public void keyAndCipher() {
        EvveLinProtocol.initKey("0C:B2:B7:69:10:88");
        // The six address bytes are followed by a fixed ten-byte tail, giving a 16-byte key.
        assertEquals("0CB2B7691088112233445566778899AA", hex(EvveLinProtocol.KEY));
        byte[] enc = EvveLinProtocol.encrypt(EvveLinProtocol.orderUnlock(1));
        // AES-128-ECB of the padded frame under that key
        assertEquals("EFD2FFD3EFC07B452821A15DE5DF65B4", hex(enc));
        // Decryption returns the padded block: a leading FB, the frame's length 05, the five frame
        // bytes, then FC filler up to 16 bytes.
        assertArrayEquals(ByteUtil.hexStringToByteArray("FB055504300160FCFCFCFCFCFCFCFCFC"), EvveLinProtocol.decrypt(enc));
        // A frame longer than one block fills a second one.
        byte[] rename = EvveLinProtocol.orderRename("LOCK-NAME-1");
        // The 16-byte rename frame plus its two leading bytes makes 18 bytes, so 14 FC bytes fill
        // it up to 32.
        assertEquals("FB10" + hex(rename) + "FCFCFCFCFCFCFCFCFCFCFCFCFCFC", hex(EvveLinProtocol.decrypt(EvveLinProtocol.encrypt(rename))));
    }
}
