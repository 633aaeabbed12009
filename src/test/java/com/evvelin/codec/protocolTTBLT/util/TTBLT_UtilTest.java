/*
 * Checks TTBLT_Util's byte-field codecs against fixed hex inputs, decoders first and then
 * encoders, with the lock ID and the BCD time also taken back through their decoders. The last
 * assertion ties the CRC helper to the 0x0001 frame in TTBLT_ProtocolAnalysisTest.
 */
package com.evvelin.codec.protocolTTBLT.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.evvelin.codec.util.BytesUtil;
import com.evvelin.codec.util.DateUtil;

import org.junit.Test;

public class TTBLT_UtilTest {

    private static byte[] b(String hex) {
        return BytesUtil.toStringHex(hex);
    }

    @Test
    public void decoders() {
        // 01 02 is read little-endian here, 0x0201 = 513, unlike the big-endian lock number in the
        // 0x0002 frame.
        assertEquals("513", TTBLT_Util.decodeTerminalId(b("0102")));
        assertEquals("00120256", TTBLT_Util.decodeLockId(b("000C0100")));
        assertEquals(22.508333, TTBLT_Util.paserLatitude(b("00503022")), 1e-6);
        assertEquals(111.508333, TTBLT_Util.paserlongitude(b("00051311")), 1e-5);
        assertEquals(18, TTBLT_Util.paserspeed((byte) 10));
        assertEquals("50 度", TTBLT_Util.paserdirection((byte) 0xC5));
        // One byte feeds both direction and sign: 0xC5's top two bits are 3 and 0x40's are 1, the
        // numbers in brackets.
        assertEquals("南纬西经(3)", TTBLT_Util.pasersign((byte) 0xC5));
        assertEquals("北纬西经(1)", TTBLT_Util.pasersign((byte) 0x40));
        assertEquals("10.0000 km", TTBLT_Util.paseraccumulatedDistance(b("F80200")));
        assertEquals("2000-01-01 00:00:00", TTBLT_Util.decodeGpsTime(b("00000000")));
        assertEquals("V1.2.1", TTBLT_Util.getVersion(b("010201")));
        assertEquals(3.3f, TTBLT_Util.decodeVol((byte) 0x30), 0);
        assertEquals(4.2f, TTBLT_Util.decodeVol((byte) 0x37), 0);
        // 0x38, one past 0x37's 4.2 V, gives 0.
        assertEquals(0f, TTBLT_Util.decodeVol((byte) 0x38), 0);
        assertEquals(0x8001, TTBLT_Util.getHeader(b("8001")).getMessageID());
        // IDs pad to four upper-case hex digits; 0x10000 needs five and gives null.
        assertEquals("TTBLT_0x001A", TTBLT_Util.hexToUpperCaseString(26));
        assertEquals("TTBLT_0x8001", TTBLT_Util.hexToUpperCaseString(0x8001));
        assertNull(TTBLT_Util.hexToUpperCaseString(0x10000));
    }

    @Test
    public void encoders() {
        assertArrayEquals(b("000C0100"), TTBLT_Util.encodeLockId("00120256"));
        // 0x04D2 = 1234 and 0x0008AA52 = 567890.
        assertEquals("04D20008AA52", BytesUtil.toHexString(TTBLT_Util.encodePwd("1234567890")));
        byte[] jd = TTBLT_Util.encodeJdTime(DateUtil.convert("2024-05-06 07:08:09"));
        // BCD, one byte per two digits, unlike the binary year byte in the 0x8001 frame.
        assertEquals("240506070809", BytesUtil.toHexString(jd));
        assertEquals("2024-05-06 07:08:09", TTBLT_Util.decodeJdTime(jd));
        byte[] two = {1, 2};
        // An exact length returns the same array; a longer one pads with zeros and a shorter one
        // truncates.
        assertSame(two, TTBLT_Util.fillBytes(two, 2));
        assertArrayEquals(new byte[]{1, 2, 0}, TTBLT_Util.fillBytes(two, 3));
        assertArrayEquals(new byte[]{1}, TTBLT_Util.fillBytes(two, 1));
        // the demo frame's CRC-8/MAXIM
        assertEquals((byte) 0x79, TTBLT_Util.setDownBytes(b("0001000000000000000064010201000000000000"))[19]);
    }
}
