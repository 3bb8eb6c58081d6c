/*
 * Builds a URI and an optional Basic authorization header from the request context, then opens a
 * Java-WebSocket client and blocks until the handshake ends or the timeout passes. Binary frames
 * are unpacked into messages by Socket.received, and text frames raise errors. The inner
 * Connection passes close and error callbacks on only after onOpen. Failures during connect are
 * therefore reported by connect through open's IOException.
 */
package com.draratro.linear;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A WebSocket connection that carries one or more messages in each binary frame.
 */
public class WSSocket extends Socket {

	private final String host;

	private final int port;

	/**
	 * Read once at the start of open, so a change applies to the next connect.
	 */
	private volatile WSRequestContext requestContext = new WSRequestContext();

	private volatile WebSocketClient connection;

	WSSocket(Client client, String host, int port) {
		super(client);
		this.host = host;
		this.port = port;
	}

	public void setWSRequestContext(WSRequestContext context) {
		requestContext = context != null ? context : new WSRequestContext();
	}

	protected String getScheme() {
		return "ws";
	}

	/**
	 * Called before connecting; WSSSocket sets its SSL socket factory here.
	 */
	protected void prepare(WebSocketClient connection) throws IOException {
	}

	@Override
	protected void open(int timeout) throws IOException {
		WSRequestContext context = requestContext;
		URI uri;
		try {
			uri = new URI(getScheme(), null, host, port, context.getPath(), null, null);
		}
		catch (URISyntaxException e) {
			throw new IOException(e);
		}
		Map<String, String> headers = new HashMap<String, String>();
		AuthenticateContext authenticate = context.getAuthenticate();
		if (authenticate.getUsername() != null) {
			// A null password counts as empty: user "a" without a password sends the Base64 of
			// "a:".
			String password = authenticate.getPassword() != null ? authenticate.getPassword() : "";
			String credentials = authenticate.getUsername() + ":" + password;
			headers.put("Authorization",
					"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		}
		// The timeout also serves as the client's connect timeout.
		WebSocketClient c = new Connection(uri, headers, timeout);
		prepare(c);
		boolean open;
		try {
			// connectBlocking gives false when the handshake fails or the time runs out.
			open = timeout > 0 ? c.connectBlocking(timeout, TimeUnit.MILLISECONDS) : c.connectBlocking();
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			c.close();
			throw new IOException("interrupted", e);
		}
		if (!open) {
			// Closed before throwing; the connection field keeps its previous value.
			c.close();
			throw new IOException("could not open " + uri);
		}
		connection = c;
		setAddresses(Addrinfo.of(c.getLocalSocketAddress()), Addrinfo.of(c.getRemoteSocketAddress()));
	}

	@Override
	protected void close() {
		WebSocketClient c = connection;
		if (c != null) {
			c.close();
		}
	}

	@Override
	protected void write(byte[] data) throws IOException {
		WebSocketClient c = connection;
		// Checked here so a closed connection becomes an IOException, which send turns into an
		// ErrorEvent.
		if (c == null || !c.isOpen()) {
			throw new IOException("not open");
		}
		try {
			c.send(data);
		}
		catch (RuntimeException e) {
			throw new IOException(e);
		}
	}

	/**
	 * The WebSocket pings the peer every interval seconds and drops the connection when no pong
	 * comes back; time has no separate meaning here.
	 */
	@Override
	public boolean keepAlive(int time, int interval) {
		WebSocketClient c = connection;
		if (c == null) {
			return false;
		}
		// Java-WebSocket's connection lost timeout, in seconds; for example keepAlive(60, 30) sets
		// 30.
		c.setConnectionLostTimeout(interval);
		return true;
	}

	private class Connection extends WebSocketClient {

		private boolean opened;

		Connection(URI uri, Map<String, String> headers, int timeout) {
			super(uri, new org.java_websocket.drafts.Draft_6455(), headers, timeout);
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			opened = true;
		}

		@Override
		public void onMessage(String message) {
			// Messages come in binary frames only.
			fireError(new IOException("text frame: " + message));
		}

		@Override
		public void onMessage(ByteBuffer bytes) {
			// Copies the bytes from the buffer's position to its limit; every message in them is
			// raised in turn.
			byte[] data = new byte[bytes.remaining()];
			bytes.get(data);
			received(data, 0, data.length);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			// A close before onOpen raises nothing, since connect reports that failure itself.
			if (opened) {
				closed();
			}
		}

		@Override
		public void onError(Exception ex) {
			if (opened) {
				fireError(ex);
			}
		}
	}

}
