/*
 * ProtocolException subtype for decoding failures; takes a code and optionally the underlying
 * cause, both passed to the parent constructor.
 */
package com.evvelin.codec.exception;

/**
 * 消息解码错误
 */
public class ProtocolUnpackException extends ProtocolException {

	private static final long serialVersionUID = -4154034950014239622L;

	public ProtocolUnpackException(String code) {
		super(code);
	}

	public ProtocolUnpackException(String code, Throwable cause) {
		super(code, cause);
	}

}
