/*
 * Runs a round trip through the TTBLT codec singleton. It packs a 0x8001 message stamped with the
 * current time and prints the frame as hex. It then unpacks a fixed hex frame and prints the
 * decoded 0x0001 body.
 */
package com.evvelin.codec.protocolTTBLT;

import com.evvelin.codec.common.CommonMessage;
import com.evvelin.codec.protocolTTBLT.messagebody.TTBLT_0x0001;
import com.evvelin.codec.protocolTTBLT.messagebody.TTBLT_0x8001;
import com.evvelin.codec.util.BytesUtil;

import java.util.Date;

public class TTBLT_Demo {


    public static void main(String[] args) {
        TTBLT_ProtocolAnalysis pa = TTBLT_ProtocolAnalysis.getInstance();

        TTBLT_0x8001 tt = new TTBLT_0x8001();
        tt.setNowDate(new Date());
        TTBLT_MessageHeader header = new TTBLT_MessageHeader();
        // pack picks the process from this ID, and that process casts the body to TTBLT_0x8001, so
        // the ID and the body type must agree.
        CommonMessage<TTBLT_0x8001> message = new CommonMessage<>(tt.getMessageID(), header, tt);
        byte[] bytes = pa.pack(message);
        System.out.println(BytesUtil.toHexString(bytes));


        byte[] bytes2 = BytesUtil.toStringHex("0001000000000000000064010201000000000079");

        CommonMessage<?> commonMessage =  pa.unpack(bytes2);
        // The cast holds only if the frame's header ID resolves to the 0x0001 process; unpack
        // throws before this if the frame check fails.
        TTBLT_0x0001 tt1 = (TTBLT_0x0001)commonMessage.getMessageBody();

        System.out.println(tt1.entityString());


    }

}
