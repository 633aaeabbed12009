/*
 * Decodes message 0x0002 into TTBLT_0x0002: the status bits come from the first two-byte word, and
 * level, lock number and flag come from fixed offsets after it.
 */
package com.evvelin.codec.protocolTTBLT.process;

import com.evvelin.codec.common.CommonMessage;
import com.evvelin.codec.common.CommonMessageBody;
import com.evvelin.codec.common.CommonMessageHeader;
import com.evvelin.codec.common.IMessageBody;
import com.evvelin.codec.protocolTTBLT.TTBLT_Process;
import com.evvelin.codec.protocolTTBLT.messagebody.TTBLT_0x0002;
import com.evvelin.codec.util.BytesUtil;

public class TTBLT_0x0002_Process<B extends IMessageBody> extends TTBLT_Process<B> {

    @Override
    public CommonMessageBody getBody(CommonMessageHeader header, byte[] body) {
        TTBLT_0x0002 messageBody = new TTBLT_0x0002();
        byte[] first = BytesUtil.getWord(0, body);
        // The bit positions passed run opposite to the field names: bit0 reads position 7, bit4
        // reads position 3 and bit7 reads position 0, all from the same word.
        messageBody.setBit0(BytesUtil.getBitValue(1, 7, first));
        messageBody.setBit1(BytesUtil.getBitValue(1, 6, first));
        messageBody.setBit2(BytesUtil.getBitValue(1, 5, first));
        messageBody.setBit3(BytesUtil.getBitValue(1, 4, first));
        messageBody.setBit4(BytesUtil.getBitValue(1, 3, first));
        messageBody.setBit7(BytesUtil.getBitValue(1, 0, first));
        // Level sits at offset 2, the lock word at 3 and 4, and the flag at 5, so a body shorter
        // than 6 bytes throws ArrayIndexOutOfBoundsException.
        messageBody.setElec(BytesUtil.byte2int(body[2]));
        messageBody.setLockNum(BytesUtil.bytes2int2(
                BytesUtil.getWord(3, body)));
        messageBody.setFlag(BytesUtil.byte2int(body[5]));
        return messageBody;
    }

    @Override
    public byte[] packData(CommonMessage<B> commonMessage) {
        return null;
    }
}
