/*
 * Builds the outgoing 0x8002 frame: ID bytes 0x80 0x02, one flag byte, the current and new
 * passwords as ASCII, a sleep-time byte, then a CRC byte over everything before it. Any failure
 * comes back as ProtocolPackException tagged "0x8002".
 */
package com.evvelin.codec.protocolTTBLT.process;

import com.evvelin.codec.common.CommonMessage;
import com.evvelin.codec.common.CommonMessageBody;
import com.evvelin.codec.common.CommonMessageHeader;
import com.evvelin.codec.common.IMessageBody;
import com.evvelin.codec.exception.IllegalDataException;
import com.evvelin.codec.exception.ProtocolPackException;
import com.evvelin.codec.protocolTTBLT.TTBLT_Process;
import com.evvelin.codec.protocolTTBLT.messagebody.TTBLT_0x8002;
import com.evvelin.codec.protocolTTBLT.util.CRCEncoder;
import com.evvelin.codec.util.BytesUtil;

import java.io.ByteArrayOutputStream;

import org.apache.commons.io.IOUtils;

public class TTBLT_0x8002_Process<B extends IMessageBody> extends TTBLT_Process<B> {


    @Override
    public CommonMessageBody getBody(CommonMessageHeader header, byte[] body) {
       return null;
    }

    @Override
    public byte[] packData(CommonMessage<B> commonMessage) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            baos.reset();
            baos.write(new byte[]{(byte) 0x80, (byte) 0x02});

            TTBLT_0x8002 messageBody = (TTBLT_0x8002) commonMessage.getMessageBody();

            // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so a flag of 0x101 is
            // sent as 0x01.
            baos.write(messageBody.getFlag());
            baos.write(BytesUtil.ascii2bytes(messageBody.getPwd()));
            baos.write(BytesUtil.ascii2bytes(messageBody.getNewPwd()));
            // The sleep time must fit one byte, so 300 is rejected here while 255 passes. The
            // rejection is thrown inside the try, so the caller receives a ProtocolPackException
            // that wraps the IllegalDataException.
            if(messageBody.getSleepTime() > 255){
                throw new IllegalDataException(" 0 <= SleepTime <= 255");
            }
            baos.write(BytesUtil.int2byte(messageBody.getSleepTime()));
            // placeholder byte for the CRC
            baos.write(0);
            byte[] data = baos.toByteArray();

            // As in 0x8001, the CRC covers all bytes but the last and is written into the
            // placeholder.
            byte crc = CRCEncoder.makeCRC(BytesUtil.cutBytes(0, data.length - 1, data));
            data[data.length - 1] = crc;
            baos.close();

            return data;
        }catch (Exception e){
            throw new ProtocolPackException("0x8002", e);
        }finally {
            IOUtils.closeQuietly(baos);
        }


    }
}
