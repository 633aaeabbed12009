/*
 * Builds the outgoing 0x8001 frame: ID bytes 0x80 0x01, the encoded timestamp, the ASCII password,
 * then one check byte. CRCEncoder computes that byte over all the bytes before it. Any failure is
 * rethrown as ProtocolPackException tagged "0x8001".
 */
package com.evvelin.codec.protocolTTBLT.process;

import com.evvelin.codec.common.CommonMessage;
import com.evvelin.codec.common.CommonMessageBody;
import com.evvelin.codec.common.CommonMessageHeader;
import com.evvelin.codec.common.IMessageBody;
import com.evvelin.codec.exception.ProtocolPackException;
import com.evvelin.codec.protocolTTBLT.TTBLT_Process;
import com.evvelin.codec.protocolTTBLT.messagebody.TTBLT_0x8001;
import com.evvelin.codec.protocolTTBLT.util.CRCEncoder;
import com.evvelin.codec.protocolTTBLT.util.TTBLT_Util;
import com.evvelin.codec.util.BytesUtil;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public class TTBLT_0x8001_Process<B extends IMessageBody> extends TTBLT_Process<B> {


    @Override
    public CommonMessageBody getBody(CommonMessageHeader header, byte[] body) {
       // Null here makes unpack reject any incoming frame with this ID.
       return null;
    }

    @Override
    public byte[] packData(CommonMessage<B> commonMessage) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            baos.reset();
            baos.write(new byte[]{(byte) 0x80, (byte) 0x01});
            TTBLT_0x8001 messageBody = (TTBLT_0x8001) commonMessage.getMessageBody();
            // A missing timestamp is replaced by the current time and written back into the
            // caller's body, so afterwards the body holds the time that was sent.
            if (messageBody.getNowDate() == null) {
                messageBody.setNowDate(new Date());
            }
            baos.write(TTBLT_Util.date2bytes(messageBody.getNowDate()));
            baos.write(BytesUtil.ascii2bytes(messageBody.getPwd()));
            // placeholder byte for the CRC
            baos.write(0);
            byte[] data = baos.toByteArray();

            // The CRC covers every byte before the placeholder, so for an N-byte frame it covers
            // bytes 0 to N-2, and the result then overwrites the last byte.
            byte crc = CRCEncoder.makeCRC(BytesUtil.cutBytes(0, data.length - 1, data));
            data[data.length - 1] = crc;
            baos.close();

            return data;
        }catch (Exception e){
            throw new ProtocolPackException("0x8001", e);
        }finally {
            IOUtils.closeQuietly(baos);
        }
    }
}
