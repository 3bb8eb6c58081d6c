/*
 * Creates ws sockets; each holds its own request context.
 */
package com.draratro.linear;

/**
 * Makes WebSocket sockets.
 */
public class WSClient extends Client {

	public WSSocket createSocket(String host, int port) {
		return new WSSocket(this, host, port);
	}

}
