package com.evvelin.codec.common;

/**
 * A body exposes its own ID, apart from any header or message.
 */
public interface IMessageBody {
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
