/*
 * Base for per-message codecs: the analyser calls getBody while unpacking and packData while
 * packing, and picks the subclass by message ID.
 */
package com.evvelin.codec.protocolTTBLT;

import com.evvelin.codec.common.CommonMessage;
import com.evvelin.codec.common.CommonMessageBody;
import com.evvelin.codec.common.CommonMessageHeader;
import com.evvelin.codec.common.IMessageBody;
import com.evvelin.codec.common.IProcess;

public abstract class TTBLT_Process<B extends IMessageBody> implements IProcess<B> {


    /**
     * Receives the parsed header and the body slice; returning null makes unpack throw
     * ProtocolUnpackException.
     */
    protected abstract CommonMessageBody getBody(CommonMessageHeader header, byte[] body);


    protected abstract byte[] packData(CommonMessage<B> commonMessage);

}
