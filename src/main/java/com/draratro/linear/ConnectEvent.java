/*
 * Raised once a connect succeeds, before the socket starts receiving.
 */
package com.draratro.linear;

public class ConnectEvent extends Event {

	public ConnectEvent(Socket socket) {
		super(Type.CONNECT, socket);
	}

}
