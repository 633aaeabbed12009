/*
 * ProtocolException subtype for failed message checks; the code goes to the parent constructor.
 */
package com.evvelin.codec.exception;

/**
 * 消息校验非法
 */
public class ProtocolCheckExeption extends ProtocolException {

	private static final long serialVersionUID = 1384944382150764893L;

	public ProtocolCheckExeption(String code) {
		super(code);
	}

}
