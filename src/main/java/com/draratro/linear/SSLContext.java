package com.draratro.linear;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

/**
 * The keys and trust that SSL and WSS sockets use. Without one they use the platform's default.
 */
public class SSLContext {

	private final javax.net.ssl.SSLContext context;

	public SSLContext(javax.net.ssl.SSLContext context) {
		this.context = context;
	}

	public SSLSocketFactory getSocketFactory() {
		return context.getSocketFactory();
	}

	static SSLSocketFactory factoryOf(SSLContext sslContext) throws NoSuchAlgorithmException {
		if (sslContext != null) {
			return sslContext.getSocketFactory();
		}
		return javax.net.ssl.SSLContext.getDefault().getSocketFactory();
	}

}
