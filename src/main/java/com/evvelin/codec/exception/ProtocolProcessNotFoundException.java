/*
 * ProtocolException subtype for a missing processor; the code goes to the parent constructor.
 */
package com.evvelin.codec.exception;

public class ProtocolProcessNotFoundException extends ProtocolException {

	private static final long serialVersionUID = -2535096406181850036L;

	public ProtocolProcessNotFoundException(String code) {
		super(code);
	}

}
