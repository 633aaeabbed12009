package com.evvelin.codec.exception;

/**
 * 协议异常, base of the codec's protocol errors; unchecked.
 */
public class ProtocolException extends RuntimeException {

	private static final long serialVersionUID = 6412078950338237431L;

	public ProtocolException(String code) {
		super(code);
	}

	public ProtocolException(String code, Throwable cause) {
		super(code, cause);
	}

}
