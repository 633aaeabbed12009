/*
 * Contract for decoding received byte buffers into messages and encoding messages back into bytes.
 */
package com.evvelin.codec.common;

public interface IProtocolAnalysis {
	/**
	 * 解析收到的消息
	 */
	IMessage<?> unpack(byte[] messageBuffer);

	/**
	 * 将消息封装成字节，根据响应消息，封装字节码
	 */
	<B extends IMessageBody> byte[] pack(IMessage<B> msg);
}
