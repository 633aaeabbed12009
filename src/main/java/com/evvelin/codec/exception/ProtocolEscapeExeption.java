/*
 * ProtocolException subtype for bad escaping; the code goes to the parent constructor.
 */
package com.evvelin.codec.exception;

/**
 * 消息转义非法
 */
public class ProtocolEscapeExeption extends ProtocolException {

	private static final long serialVersionUID = -7712679280652226504L;

	public ProtocolEscapeExeption(String code) {
		super(code);
	}

}
