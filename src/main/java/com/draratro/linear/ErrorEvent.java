/*
 * Carries the exception from a failed connect, write, receive or malformed message.
 */
package com.draratro.linear;

public class ErrorEvent extends Event {

	private final Exception error;

	public ErrorEvent(Socket socket, Exception error) {
		super(Type.ERROR, socket);
		this.error = error;
	}

	public Exception getError() {
		return error;
	}

}
