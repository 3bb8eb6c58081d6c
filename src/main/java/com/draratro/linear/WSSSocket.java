package com.draratro.linear;

import org.java_websocket.client.WebSocketClient;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * A WebSocket secured by SSL, with the context of its WSSClient at the time of connecting.
 */
public class WSSSocket extends WSSocket {

	private final WSSClient wssClient;

	WSSSocket(WSSClient client, String host, int port) {
		super(client, host, port);
		this.wssClient = client;
	}

	@Override
	protected String getScheme() {
		return "wss";
	}

	@Override
	protected void prepare(WebSocketClient connection) throws IOException {
		try {
			connection.setSocketFactory(SSLContext.factoryOf(wssClient.getSSLContext()));
		}
		catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

}
