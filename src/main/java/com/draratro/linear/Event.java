package com.draratro.linear;

/**
 * An event raised by a socket. The type tells which subclass it is.
 */
public abstract class Event {

	public enum Type {
		CONNECT,
		DISCONNECT,
		MESSAGE,
		ERROR
	}

	private final Type type;

	private final Socket socket;

	protected Event(Type type, Socket socket) {
		this.type = type;
		this.socket = socket;
	}

	public Type getType() {
		return type;
	}

	public Socket getSocket() {
		return socket;
	}

}
