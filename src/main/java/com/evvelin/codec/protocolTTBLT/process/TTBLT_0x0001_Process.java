/*
 * Decodes message 0x0001 into TTBLT_0x0001 by reading its fields at fixed byte offsets of the body
 * slice.
 */
package com.evvelin.codec.protocolTTBLT.process;

import com.evvelin.codec.common.CommonMessage;
import com.evvelin.codec.common.CommonMessageBody;
import com.evvelin.codec.common.CommonMessageHeader;
import com.evvelin.codec.common.IMessageBody;
import com.evvelin.codec.protocolTTBLT.TTBLT_Process;
import com.evvelin.codec.protocolTTBLT.messagebody.TTBLT_0x0001;
import com.evvelin.codec.protocolTTBLT.util.TTBLT_Util;
import com.evvelin.codec.util.BytesUtil;

public class TTBLT_0x0001_Process<B extends IMessageBody> extends TTBLT_Process<B> {

    @Override
    public CommonMessageBody getBody(CommonMessageHeader header, byte[] body) {
        // Layout: the ASCII uid starts at offset 0, then the level byte at 8, version from 9 to
        // 11, flag at 12, lock number word at 13 and 14, and vol word at 15 and 16. Direct
        // indexing throws ArrayIndexOutOfBoundsException when the body ends before offset 12.
        TTBLT_0x0001 messageBody = new TTBLT_0x0001();
        messageBody.setUid(BytesUtil.bytes2ascii(body, 0, 8));
        messageBody.setElec(BytesUtil.byte2int(body[8]));
        messageBody.setVersion(TTBLT_Util.getVersion(
                new byte[]{body[9], body[10], body[11]}));
        messageBody.setFlag(BytesUtil.byte2int(body[12]));
        messageBody.setLockNum(BytesUtil.bytes2int2(
                BytesUtil.getWord(13, body)));

        messageBody.setVol(BytesUtil.bytes2int2(
                BytesUtil.getWord(15, body)));

        return messageBody;
    }

    @Override
    public byte[] packData(CommonMessage<B> commonMessage) {
        return null;
    }
}
