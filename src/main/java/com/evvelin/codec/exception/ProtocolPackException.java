/*
 * ProtocolException subtype for encoding failures; takes a code, optionally with the cause, both
 * passed to the parent.
 */
package com.evvelin.codec.exception;

/**
 * 消息编码错误
 */
public class ProtocolPackException extends ProtocolException {

	private static final long serialVersionUID = 2401392833319477669L;

	public ProtocolPackException(String code) {
		super(code);
	}

	public ProtocolPackException(String code, Throwable cause) {
		super(code, cause);
	}

}
