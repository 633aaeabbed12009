package com.evvelin.codec.common;

/**
 * 消息头
 * 
 */
public interface IMessageHeader {
	/**
	 * 消息ID
	 * 
	 * @return Object
	 */
	Object getMessageID();

	/**
	 * 消息ID
	 */
	void setMessageID(Object id);

	/**
	 * 消息头实体的内容
	 * 
	 * @return String
	 */
	String entityString();

}
