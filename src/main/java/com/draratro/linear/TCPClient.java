package com.draratro.linear;

/**
 * Makes plain TCP sockets.
 */
public class TCPClient extends Client {

	public TCPSocket createSocket(String address, int port) {
		return new TCPSocket(this, address, port);
	}

}
