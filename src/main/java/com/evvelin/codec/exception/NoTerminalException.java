/*
 * Unchecked exception whose detail message is the code it is given.
 */
package com.evvelin.codec.exception;

public class NoTerminalException extends RuntimeException {

	private static final long serialVersionUID = -385184572468680636L;

	public NoTerminalException(String code) {
		super(code);
	}

}
