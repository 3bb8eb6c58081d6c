/*
 * Connects a java.net.Socket in open, then opened starts a daemon thread that unpacks the input
 * stream message by message until it ends. newSocket and handshake are the hooks SSLSocket
 * overrides. Writes are serialized by the lock in Socket.send. close only closes the socket; the
 * reader's finally then calls closed, which raises the DisconnectEvent.
 */
package com.draratro.linear;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketOption;
import java.net.StandardSocketOptions;

/**
 * A TCP connection that carries the messages back to back, with no framing around them.
 */
public class TCPSocket extends Socket {

	private static final Logger log = LoggerFactory.getLogger(TCPSocket.class);

	private final String address;

	private final int port;

	/**
	 * Volatile: set by open on the connecting thread, read by close and keepAlive from other
	 * threads.
	 */
	private volatile java.net.Socket socket;

	private OutputStream output;

	TCPSocket(Client client, String address, int port) {
		super(client);
		this.address = address;
		this.port = port;
	}

	/**
	 * Makes the unconnected socket; SSLSocket makes an SSL one.
	 */
	protected java.net.Socket newSocket() throws IOException {
		return new java.net.Socket();
	}

	/**
	 * Called once the TCP connection stands, before any message goes; SSLSocket does its handshake
	 * here.
	 */
	protected void handshake(java.net.Socket socket, int timeout) throws IOException {
	}

	@Override
	protected void open(int timeout) throws IOException {
		java.net.Socket s = newSocket();
		try {
			s.connect(new InetSocketAddress(address, port), timeout);
			// Disables Nagle's algorithm so each small message goes out at once.
			s.setTcpNoDelay(true);
			handshake(s, timeout);
		}
		catch (IOException e) {
			// A half-opened socket is closed before rethrowing; socket and output keep their
			// previous values.
			s.close();
			throw e;
		}
		socket = s;
		output = s.getOutputStream();
		setAddresses(Addrinfo.of(s.getLocalSocketAddress()), Addrinfo.of(s.getRemoteSocketAddress()));
	}

	@Override
	protected void opened() {
		// Kept in a local so the thread reads this connection's socket even if the field is
		// replaced later.
		final java.net.Socket s = socket;
		Thread reader = new Thread("linear-tcp-" + address + ":" + port) {
			@Override
			public void run() {
				try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(s.getInputStream())) {
					received(unpacker);
				}
				catch (IOException e) {
					// After disconnect has begun the state is DISCONNECTING, so the expected read
					// failure raises no ErrorEvent.
					if (TCPSocket.this.getState() == Socket.State.CONNECTED) {
						fireError(e);
					}
				}
				finally {
					try {
						s.close();
					}
					catch (IOException e) {
						log.debug("close: " + e.getMessage());
					}
					// Runs however the stream ended, so each reading thread calls closed once.
					closed();
				}
			}
		};
		// Daemon, so a blocked reader does not keep the JVM running.
		reader.setDaemon(true);
		reader.start();
	}

	@Override
	protected void close() {
		java.net.Socket s = socket;
		if (s == null) {
			return;
		}
		try {
			s.close();
		}
		catch (IOException e) {
			log.debug("close: " + e.getMessage());
		}
	}

	@Override
	protected void write(byte[] data) throws IOException {
		output.write(data);
		// Flushed per message so it is not held in a buffer.
		output.flush();
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean keepAlive(int time, int interval) {
		java.net.Socket s = socket;
		if (s == null) {
			return false;
		}
		try {
			s.setOption(StandardSocketOptions.SO_KEEPALIVE, true);
			// The idle time and the probe interval are extended options, found by name where the
			// platform has them.
			for (SocketOption<?> option : s.supportedOptions()) {
				// For example keepAlive(60, 10) probes after 60 idle seconds, then every 10.
				// Options the platform lacks are skipped and the call still gives true.
				if (option.name().equals("TCP_KEEPIDLE")) {
					s.setOption((SocketOption<Integer>)option, time);
				}
				else if (option.name().equals("TCP_KEEPINTERVAL")) {
					s.setOption((SocketOption<Integer>)option, interval);
				}
			}
			return true;
		}
		catch (IOException | UnsupportedOperationException e) {
			log.warn("keepAlive: " + e.getMessage());
			return false;
		}
	}

	java.net.Socket getJavaSocket() {
		return socket;
	}

}
