/*
 * Message body base holding only an ID that subclasses can reach directly; entityString reflects
 * over subclass fields too.
 */
package com.evvelin.codec.common;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * 消息简单实现类
 */
public class CommonMessageBody implements IMessageBody {
	/** 消息ID */
	protected Object messageID;

	@Override
	public Object getMessageID() {
		return messageID;
	}
	
	public void setMessageID(Object messageID) {
		this.messageID = messageID;
	}
	
	@Override
	public String entityString() {
		return ReflectionToStringBuilder.toString(this);
	}

}
