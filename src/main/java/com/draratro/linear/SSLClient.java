/*
 * Creates SSL sockets, which read this context when they connect, so a later set only affects
 * later connects.
 */
package com.draratro.linear;

/**
 * Makes TCP sockets secured by SSL.
 */
public class SSLClient extends Client {

	/**
	 * Null makes sockets use the platform default.
	 */
	private volatile SSLContext sslContext;

	public SSLSocket createSocket(String address, int port) {
		return new SSLSocket(this, address, port);
	}

	public void setSSLContext(SSLContext sslContext) {
		this.sslContext = sslContext;
	}

	SSLContext getSSLContext() {
		return sslContext;
	}

}
