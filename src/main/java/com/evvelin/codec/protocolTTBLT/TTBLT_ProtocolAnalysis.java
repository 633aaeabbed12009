/*
 * Entry point of the TTBLT codec, held as one eagerly built instance. Unpacking verifies the frame
 * check and reads the header. The process chosen by the header's message ID then builds the body.
 * Packing hands the whole message to the process chosen by the message's own ID.
 */
package com.evvelin.codec.protocolTTBLT;

import com.evvelin.codec.common.CommonMessage;
import com.evvelin.codec.common.CommonMessageBody;
import com.evvelin.codec.common.IMessage;
import com.evvelin.codec.common.IMessageBody;
import com.evvelin.codec.common.IProtocolAnalysis;
import com.evvelin.codec.exception.ProtocolCheckExeption;
import com.evvelin.codec.exception.ProtocolUnpackException;
import com.evvelin.codec.protocolTTBLT.util.TTBLT_Util;
import com.evvelin.codec.util.BytesUtil;

public class TTBLT_ProtocolAnalysis implements IProtocolAnalysis {

    private static TTBLT_ProtocolAnalysis pa = new TTBLT_ProtocolAnalysis();

    private TTBLT_ProtocolAnalysis() {

    }

    public static TTBLT_ProtocolAnalysis getInstance() {
        return pa;
    }

    @Override
    public CommonMessage<?> unpack(byte[] data) {
        // The check runs before any parsing, so a frame that fails it never reaches header or body
        // decoding.
        if(!TTBLT_Util.check(data)){
            throw new ProtocolCheckExeption("CRC Check fail!");
        }

        TTBLT_MessageHeader header = TTBLT_Util.getHeader(data);
        // The header ID must be an Integer or the cast throws ClassCastException; the process
        // receives the bytes from offset 2 onward, past the two-byte message ID.
        CommonMessageBody body =
                TTBLT_MessageProcessManager.getProcess((Integer) header.getMessageID()).getBody(header, BytesUtil.cutBytes(2, data.length - 2, data));
        if (body == null) {
            throw new ProtocolUnpackException("MessageBody is empty!");
        }
        return new CommonMessage<>(header.getMessageID(), header, body);
    }

    @Override
    public <B extends IMessageBody> byte[] pack(IMessage<B> msg) {
        if (msg == null) {
            // A null message yields null rather than an exception.
            return null;
        }
        // The raw cast lets any message type through; the chosen process then casts the body to
        // its own type and fails if it does not match.
        return TTBLT_MessageProcessManager.getProcess((Integer) msg.getMessageID()).packData((CommonMessage)msg);
    }


}
