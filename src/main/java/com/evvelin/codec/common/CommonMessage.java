/*
 * Mutable message holding an ID, a header and a typed body, each replaceable through setters;
 * entityString prints all three fields by reflection.
 */
package com.evvelin.codec.common;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * 消息简单实现类
 *
 */
public class CommonMessage<B extends IMessageBody> implements IMessage<B> {
	/** 消息ID */
	private Object messageID;
	/** 消息头 */
	private IMessageHeader messageHeader;
	/** 消息体 */
	private B messageBody;
	
	/**
	 * Arguments are stored as given; nothing checks that the ID matches the header's or body's ID.
	 */
	public CommonMessage(Object messageID, IMessageHeader messageHeader, B messageBody) {
		this.messageID = messageID;
		this.messageHeader = messageHeader;
		this.messageBody = messageBody;
	}

	@Override
	public IMessageHeader getMessageHeader() {
		return messageHeader;
	}
	
	public void setMessageHeader(IMessageHeader messageHeader) {
		this.messageHeader = messageHeader;
	}

	@Override
	public B getMessageBody() {
		return messageBody;
	}
	
	public void setMessageBody(B messageBody) {
		this.messageBody = messageBody;
	}

	@Override
	public Object getMessageID() {
		return messageID;
	}
	
	public void setMessageID(Object messageID) {
		this.messageID = messageID;
	}

	@Override
	public String entityString() {
		// Header and body appear through their toString, not their entityString.
		return ReflectionToStringBuilder.toString(this);
	}

}
