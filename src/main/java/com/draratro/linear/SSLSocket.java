/*
 * Replaces the plain socket with one from the SSL factory and runs the TLS handshake inside
 * TCPSocket.open. The handshake comes after the TCP connect and before addresses are recorded or
 * messages flow. A failure there makes open close the socket and connect raise an ErrorEvent.
 */
package com.draratro.linear;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * A TCPSocket secured by SSL, with the context of its SSLClient at the time of connecting.
 */
public class SSLSocket extends TCPSocket {

	private final SSLClient sslClient;

	SSLSocket(SSLClient client, String address, int port) {
		super(client, address, port);
		this.sslClient = client;
	}

	@Override
	protected java.net.Socket newSocket() throws IOException {
		try {
			return SSLContext.factoryOf(sslClient.getSSLContext()).createSocket();
		}
		catch (GeneralSecurityException e) {
			// Wrapped so open's IOException path handles it and connect reports an ErrorEvent.
			throw new IOException(e);
		}
	}

	@Override
	protected void handshake(java.net.Socket socket, int timeout) throws IOException {
		// The handshake is bounded by the connect timeout.
		socket.setSoTimeout(timeout);
		SSLParameters params = ((javax.net.ssl.SSLSocket)socket).getSSLParameters();
		// Makes the handshake check the certificate's names against the host connected to.
		params.setEndpointIdentificationAlgorithm("HTTPS");
		((javax.net.ssl.SSLSocket)socket).setSSLParameters(params);
		((javax.net.ssl.SSLSocket)socket).startHandshake();
		// Read timeout back to no limit, so the receive thread blocks until data or close.
		socket.setSoTimeout(0);
	}

	/**
	 * The certificate the peer showed, or null when not connected or there is none.
	 */
	public X509Certificate getPeerCertificate() {
		java.net.Socket socket = getJavaSocket();
		if (!(socket instanceof javax.net.ssl.SSLSocket)) {
			return null;
		}
		try {
			Certificate[] chain = ((javax.net.ssl.SSLSocket)socket).getSession().getPeerCertificates();
			// Only the first certificate of the chain, the peer's own, is wrapped.
			if (chain.length == 0 || !(chain[0] instanceof java.security.cert.X509Certificate)) {
				return null;
			}
			return new X509Certificate((java.security.cert.X509Certificate)chain[0]);
		}
		catch (SSLPeerUnverifiedException e) {
			// An unverified peer gives null rather than an exception.
			return null;
		}
	}

}
