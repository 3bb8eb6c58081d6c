package com.draratro.linear;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * Host and port of one end of a connection. An unknown end is "" and 0.
 */
public class Addrinfo {

	private final String host;

	private final int port;

	public Addrinfo(String host, int port) {
		this.host = host;
		this.port = port;
	}

	static Addrinfo of(SocketAddress address) {
		if (!(address instanceof InetSocketAddress)) {
			return new Addrinfo("", 0);
		}
		InetSocketAddress inet = (InetSocketAddress)address;
		String host = inet.getAddress() != null ? inet.getAddress().getHostAddress() : inet.getHostString();
		return new Addrinfo(host, inet.getPort());
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

}
