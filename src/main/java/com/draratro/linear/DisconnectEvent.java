/*
 * Raised by Socket.closed when a connected or disconnecting socket ends.
 */
package com.draratro.linear;

public class DisconnectEvent extends Event {

	public DisconnectEvent(Socket socket) {
		super(Type.DISCONNECT, socket);
	}

}
