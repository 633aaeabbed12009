package com.evvelin.codec.common;

/**
 * Pairs a header with a body of type B; each of the three exposes a message ID.
 */
public interface IMessage<B extends IMessageBody> {
	/**
	 * 消息头
	 * @return IMessageHeader
	 */
	IMessageHeader getMessageHeader();
	
	/**
	 * 消息体
	 * @return B
	 */
	B getMessageBody();
	
	/**
	 * 消息ID
	 * @return Object
	 */
	Object getMessageID();
	
	/**
	 * 消息字符串
	 * @return String
	 */
	String entityString();

}
