/*
 * Unchecked exception for invalid message data, created with no detail, a message, or a message
 * plus its cause.
 */
package com.evvelin.codec.exception;

/**
 * 消息元数据非法
 */
public class IllegalDataException extends RuntimeException {

	private static final long serialVersionUID = -6790410436336870405L;

	public IllegalDataException() {
	}

	public IllegalDataException(String message) {
		super(message);
	}

	public IllegalDataException(String message, Throwable cause) {
		super(message, cause);
	}

}
