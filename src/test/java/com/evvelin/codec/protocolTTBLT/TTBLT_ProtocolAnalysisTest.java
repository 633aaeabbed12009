/*
 * Runs TTBLT frames both ways through the shared TTBLT_ProtocolAnalysis instance: bodies are
 * packed and compared as hex, hex frames are unpacked and their fields checked, and three cases
 * expect an exception: an oversized field, a bad CRC and an unknown message ID.
 */
package com.evvelin.codec.protocolTTBLT;

import static org.junit.Assert.assertEquals;

import com.evvelin.codec.common.CommonMessage;
import com.evvelin.codec.exception.ProtocolCheckExeption;
import com.evvelin.codec.exception.ProtocolPackException;
import com.evvelin.codec.protocolTTBLT.messagebody.TTBLT_0x0001;
import com.evvelin.codec.protocolTTBLT.messagebody.TTBLT_0x0002;
import com.evvelin.codec.protocolTTBLT.messagebody.TTBLT_0x8001;
import com.evvelin.codec.protocolTTBLT.messagebody.TTBLT_0x8002;
import com.evvelin.codec.util.BytesUtil;
import com.evvelin.codec.util.DateUtil;

import org.junit.Test;

public class TTBLT_ProtocolAnalysisTest {

    private final TTBLT_ProtocolAnalysis pa = TTBLT_ProtocolAnalysis.getInstance();

    /**
     * Keys the CommonMessage by the body's own ID with a new header and returns upper-case hex, as
     * the assertions expect.
     */
    private String pack(TTBLT_MessageBody body) {
        return BytesUtil.toHexString(pa.pack(new CommonMessage<>(body.getMessageID(), new TTBLT_MessageHeader(), body)));
    }

    private Object unpack(String hex) {
        return pa.unpack(BytesUtil.toStringHex(hex)).getMessageBody();
    }

    @Test
    public void packsDownFrames() {
        TTBLT_0x8001 m1 = new TTBLT_0x8001();
        // The year goes out as binary 0x18 = 24, not as BCD the way TTBLT_Util.encodeJdTime writes
        // it.
        m1.setNowDate(DateUtil.convert("2024-05-06 07:08:09"));
        // id, yy MM dd HH mm ss, "123456", CRC-8/MAXIM: 15 bytes
        assertEquals("8001180506070809313233343536A4", pack(m1));
        TTBLT_0x8002 m2 = new TTBLT_0x8002();
        m2.setFlag((byte) 1);
        m2.setNewPwd("654321");
        // The password is left unset, so the same six bytes as in the 0x8001 frame follow the
        // flag; 30 is the 0x1E just before the CRC.
        m2.setSleepTime(30);
        // id, flag, pwd, newPwd, sleepTime, CRC
        assertEquals("8002013132333435363635343332311EF2", pack(m2));
    }

    @Test(expected = ProtocolPackException.class)
    public void sleepTimeOver255() {
        TTBLT_0x8002 m = new TTBLT_0x8002();
        // Sleep time fills one byte (0x1E above), so 256 cannot fit and pack must throw.
        m.setSleepTime(256);
        pack(m);
    }

    @Test
    public void unpacksUpFrames() {
        // 0x64 = 100 gives elec, 01 02 01 gives the version, and the final 0x79 is the CRC that
        // TTBLT_UtilTest also computes with setDownBytes.
        TTBLT_0x0001 b1 = (TTBLT_0x0001) unpack("0001000000000000000064010201000000000079");
        assertEquals(100, b1.getElec());
        assertEquals("V1.2.1", b1.getVersion());
        assertEquals(0, b1.getFlag() + b1.getLockNum() + b1.getVol());
        assertEquals(8, b1.getUid().length());

        // 0x81 = 1000 0001 sets bits 0 and 7, 0x50 = 80 is elec, and 01 02 is read big-endian as
        // 0x0102 = 258.
        TTBLT_0x0002 b2 = (TTBLT_0x0002) unpack("00028100500102011B");
        assertEquals("1000011", "" + b2.getBit0() + b2.getBit1() + b2.getBit2() + b2.getBit3() + b2.getBit4() + b2.getBit7() + b2.getFlag());
        assertEquals(80, b2.getElec());
        assertEquals(258, b2.getLockNum());
        b2 = (TTBLT_0x0002) unpack("00021E00500102018E");
        assertEquals("011110", "" + b2.getBit0() + b2.getBit1() + b2.getBit2() + b2.getBit3() + b2.getBit4() + b2.getBit7());
    }

    @Test(expected = ProtocolCheckExeption.class)
    public void wrongCrc() {
        unpack("0001000000000000000064010201000000000078");
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownId() {
        unpack("0003E2");
    }
}
