/*
 * Creates wss sockets, which read this context when connecting; null means the platform default
 * factory.
 */
package com.draratro.linear;

/**
 * Makes WebSocket sockets secured by SSL (wss).
 */
public class WSSClient extends WSClient {

	private volatile SSLContext sslContext;

	@Override
	public WSSSocket createSocket(String host, int port) {
		return new WSSSocket(this, host, port);
	}

	public void setSSLContext(SSLContext sslContext) {
		this.sslContext = sslContext;
	}

	SSLContext getSSLContext() {
		return sslContext;
	}

}
